/*
 * Lists the available targets of one send queue as icon-and-title rows. Tapping a row logs a
 * click, asks onTargetSelected for the data to send and passes it to share. The target list is
 * read once and lazily, so queueName must be set before the adapter is first counted or bound.
 */
package share.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventTracker
import app.binding.IconTitleItemBinding
import app.follow.FollowableUser
import app.share.SendQueueConfig
import com.style.sticker.R
import app.share.data.ShareData

class ShareDialogListAdapter : RecyclerView.Adapter<ShareDialogListAdapter.ShareDialogViewHolder>() {

    // 使用懒加载
    private var screenName : String? = null
    /**
     * Built on first access from the queueName held at that moment; later queueName changes don't
     * rebuild it. Targets whose isAvailable is false are dropped.
     */
    private val items : List<FollowableUser> by lazy {
        val config = SendQueueConfig()
        config.setQueueKey(queueName)
        config.getTargets()
            .filter { it.isAvailable() }
    }

    internal var queueName : String? = null
        set(value) {
            field = value
            // Any other value, null included, gives StickerDetail, which prefixes the click event
            // name.
            screenName  = if (value == "spd_send_queue") "StickerPreview" else "StickerDetail"
        }

    var onTargetSelected : ((String?) -> ShareData?)? = null

    var selectedTarget : ShareData? = null

    override fun onBindViewHolder(holder: ShareDialogViewHolder, position: Int) {
        items[position].run {
            holder.binding.icon.setImageResource(iconRes)
            holder.binding.title.text = displayName
            holder.binding.root.setOnClickListener {
                screenName?.let {
                    EventTracker.logEventWithParams(it + "_SendDlg_Click", mapOf("Chat" to shortName))
                }
                // A null callback or null result keeps the previous target, so a tap can resend
                // the last data; if no target was ever set, nothing is shared.
                selectedTarget = onTargetSelected?.invoke(screenName) ?: selectedTarget
                selectedTarget?.run { share(this) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareDialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog, parent, false)
        return ShareDialogViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class ShareDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding : IconTitleItemBinding = IconTitleItemBinding.bind(itemView)
    }

}
