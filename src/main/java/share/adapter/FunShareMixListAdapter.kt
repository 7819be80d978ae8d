/*
 * Binds a mixed list of share targets and other actions to icon rows and routes each tap. A
 * FollowableUser row sends a click event and may go through a login dialog. It then shares
 * asynchronously: share loads ShareData through itemLoader in a coroutine and hands it to the
 * item. A ShareAction row sends an event (except for ads and promos), then calls dismiss and
 * onSuccess. The callbacks, fragmentManager and sourceTag are read at click time, so they only
 * need to be set before a tap.
 */
package share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTitleItemBinding
import app.content.ActionListener
import app.extensions.lifecycleLaunch
import app.follow.FollowMarker
import app.follow.FollowableUser
import analytics2.EventParams
import analytics2.EventTracker
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import app.share.data.ShareData
import actions.ShareAction
import app.ui.item.AdItem
import promo.PromoItem

class FunShareMixListAdapter : RecyclerView.Adapter<FunShareMixListAdapter.FunShareMixViewHolder>() {

    class FunShareMixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding : IconTitleItemBinding = IconTitleItemBinding.bind(itemView)
    }

    var onSuccess : (() -> Unit)? = null
    /**
     * Supplies the data to share; it is awaited inside a coroutine on each share, and a null
     * result drops that share without error.
     */
    var itemLoader: (suspend () -> ShareData?)? = null
    var onAfterShare : (() -> Unit)? = null
    var onDismiss : (() -> Unit)? = null
    var fragmentManager : FragmentManager? = null
    /**
     * When it returns true, a user who is not logged in is sent through the login dialog, and a
     * logged-in user gets onAfterShare before sharing; null or false shares straight away with no
     * login check.
     */
    var canShareProvider : (() -> Boolean)? = null
    /**
     * Passed to EventParams.of with every click event sent from this adapter.
     */
    var sourceTag : String = ""
    var label = ""

    /**
     * Only FollowableUser and ShareAction entries get an icon and click handler; any other
     * FollowMarker row is left as inflated.
     */
    var items : List<FollowMarker> = listOf()


    override fun onBindViewHolder(holder: FunShareMixViewHolder, position: Int) {
        // An item that is both FollowableUser and ShareAction gets both setups, and the second
        // setOnClickListener replaces the first, so the ShareAction handler is the one that runs.
        items[position].run {
            if (this is FollowableUser) {
                holder.binding.icon.setImageResource(iconRes)
                holder.binding.root.setOnClickListener { view ->
                    EventTracker.sendEvent("EditorSave_Share_" + shortName + "_Click", EventParams.of(sourceTag))
                    // On the login path the dialog's listener decides whether and how to share; a
                    // false login flag shares nothing.
                    if (canShareProvider != null && canShareProvider?.invoke() == true && UserCenter.getInstance().loginType == UserCenter.LoginType.NOT_LOGIN) {
                        UserCenter.showLoginDialog(
                            fragmentManager, 2, "EditorSave", object : ActionListener {
                                override fun onFlagChanged(loginOk: Boolean) {
                                    if (loginOk) {
                                        onAfterShare?.invoke()
                                        // this@run is the tapped item, because a bare this inside
                                        // the listener object would be the ActionListener.
                                        share(view.context, this@run)
                                    }
                                }

                                override fun onTypeSelected(type: String) {
                                }

                                // Only -2 and -1 start a share; any other index is ignored.
                                override fun onIndexChanged(index: Int) {
                                    // -2 notifies onAfterShare before sharing, -1 shares directly
                                    when (index) {
                                        -2 -> {
                                            onAfterShare?.invoke()
                                            share(view.context, this@run)
                                        }

                                        -1 -> share(view.context, this@run)
                                    }
                                }
                            })
                    } else {
                        // Reached when the provider is null, returns false, or the user is logged
                        // in; only a true provider with a logged-in user also fires onAfterShare
                        // first.
                        if (canShareProvider != null && canShareProvider?.invoke() == true && UserCenter.getInstance().loginType != UserCenter.LoginType.NOT_LOGIN) {
                            onAfterShare?.invoke()
                            share(view.context, this)
                        } else {
                            share(view.context, this)
                        }
                    }
                }
            }

            if (this is ShareAction) {
                holder.binding.icon.setImageResource(icon)
                holder.binding.root.setOnClickListener {
                   // Ads and promos send no click event but still run dismiss and onSuccess.
                   if (!(this is AdItem || this is PromoItem)){
                       EventTracker.sendEvent("EditorSave_" + key + "_Click", EventParams.of(sourceTag))
                   }
                    dismiss()
                    onSuccess?.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunShareMixViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_function_mix, parent, false)
        return FunShareMixViewHolder(view)
    }

    override fun getItemCount(): Int = items.size


    private fun share (
        activityContext: Context,
        item: FollowableUser
    ) {

        // Started through lifecycleLaunch on Dispatchers.Main, so the click handler returns at
        // once and the share happens after the loader resumes.
        activityContext.lifecycleLaunch(Dispatchers.Main){
            // A null itemLoader or a null result skips item.share without error.
            itemLoader?.invoke()?.let {
                item.share(it)
            }
        }
    }

}
