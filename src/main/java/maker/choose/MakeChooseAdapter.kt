/*
 * Shows a single full-width entry that, when tapped, opens a store page for the app returned by
 * AppDiversion.loadDerivativeTarget for the "maker_choose" portal and logs a click event.
 * onBindViewHolder decides between wiring that entry and hiding it, and onExtendClicked does the
 * navigation and tracking.
 */
package maker.choose

import analytics2.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics3.Analytics
import app.binding.MakeChooseBinding
import app.sticker2.AppDiversion
import app.sticker2.PackInfo
import app.sticker2.StoreNavigator
import app.util.ImageLoader
import com.style.sticker.R

class MakeChooseAdapter : RecyclerView.Adapter<MakeChooseAdapter.ChooseViewHolder>() {

    override fun onBindViewHolder(holder: ChooseViewHolder, position: Int) {
        // Everything below runs only when the item already has layout params, so an item without
        // them gets neither image nor click listener.
        holder.itemView.layoutParams?.also {
            (it as? StaggeredGridLayoutManager.LayoutParams)?.apply {
                // Makes the single item span every column of a staggered grid.
                isFullSpan = true
            }
            val packageName = holder.itemView.context.packageName
            // Only offer the entry when the target app is not this app itself
            if (packageName != AppDiversion.loadDerivativeTarget("maker_choose").androidId) {
                ImageLoader.loadResource(holder.binding.paintImage, R.drawable.edit_draw_black)
                // The target is looked up a second time here, and the listener captures that
                // second result.
                AppDiversion.loadDerivativeTarget("maker_choose").also { app ->
                    holder.itemView.setOnClickListener { view ->
                        onExtendClicked(app, holder, view)
                    }
                }
            } else {
                // INVISIBLE keeps the item's space in the list.
                holder.itemView.visibility = View.INVISIBLE
            }
        }
    }

    private fun onExtendClicked(app: PackInfo, holder: ChooseViewHolder, view: View) {
        // The store request carries the target package, the portal name, the app key from
        // resources and the action name.
        StoreNavigator.open(
            StoreNavigator.newBuilder()
                .packageName(app.androidId)
                .portal("maker_choose")
                .appKey(holder.itemView.context.getString(R.string.app_key))
                .action("maker_extend").build()
        )
        // The logged portal is "etemplate", not the "maker_choose" portal used for navigation.
        EventTracker.logEventWithParams(
            "StickerChoose_Extend_Click",
            Analytics.newParams().put("portal", "etemplate").build())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseViewHolder {
        return ChooseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.make_choose, parent, false))
    }

    /**
     * The adapter always holds exactly one item.
     */
    override fun getItemCount(): Int = 1

    class ChooseViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView){
        val binding = MakeChooseBinding.bind(itemView)
    }
}
