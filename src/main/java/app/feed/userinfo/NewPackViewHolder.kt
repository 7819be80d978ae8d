/*
 * Handles the row for starting a new pack: bindItem attaches a click listener to the root layout,
 * and each tap goes through onNewPackClick, which may return early and otherwise logs a click
 * event and starts an activity tagged with portal PackList.
 */
package app.feed.userinfo

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import analytics2.EventTracker
import app.extensions.isViewShown
import app.sticker.onlinepack.BaseStickerHolder
import app.ui.item.TextItem
import com.style.sticker.R
import android.content.Intent

class NewPackViewHolder(itemView: View) : BaseStickerHolder(itemView) {

    /**
     * Null when the inflated view has no rootStickPack child.
     */
    private val rootLayout: ConstraintLayout? = itemView.findViewById(R.id.rootStickPack)

    private fun onNewPackClick(view: View) {
        // When isViewShown() is true, neither the event nor the launch happens.
        if (view.isViewShown()) return
        EventTracker.sendEvent("PackList_NewPack_Click")
        // MakePackActivity (mine part) is started by class name.
        itemView.context.startActivity(
            Intent().setClassName(itemView.context, "com.bratelio.sticker.pack.update.ui.MakePackActivity")
                .putExtra("portal", "PackList")
        )
    }

    fun bindItem(dataItem: TextItem) {
        // With a null rootLayout no listener is set, so taps do nothing.
        rootLayout?.setOnClickListener {
            onNewPackClick(it)
        }
    }
}
