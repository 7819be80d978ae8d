/*
 * Appends a picked online sticker to the end of the bookmark detail list and updates the right
 * button. When the activity has a title, it also saves the sticker into that collection and
 * records its id. It reaches the adapter, binding, title and selected ids through static accessors
 * on MineBookmarkDetailActivity.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.view.View
import app.collection.CollectionRepository
import app.collection.Sticker2
import com.bratelio.sticker.pojo.OnlineSticker
import app.ui.item.OnlineStickerItemBase

class AddStickersCallback(
    private val activity: MineBookmarkDetailActivity,
) : (OnlineStickerItemBase?) -> Unit {
    override fun invoke(item: OnlineStickerItemBase?) {
        addStickerItem(item)
    }

    private fun addStickerItem(item: OnlineStickerItemBase?) {
        if (item == null) {
            return
        }
        val adapter = MineBookmarkDetailActivity.getAdapter(activity)
        adapter.insertItem(adapter.items.size, item)
        // Only sticker rows are counted, so the header added by LoadStickerDataCoroutine is
        // skipped. A header plus three stickers gives 3, which shows the button unless selection
        // mode is on.
        val list = adapter.items.filterIsInstance<OnlineStickerItemBase>()
        MineBookmarkDetailActivity.getBinding(activity).rightBtn.visibility =
            if (list.size >= 3 && !adapter.isSelectionMode) View.VISIBLE else View.GONE
        adapter.notifyDataChangedSafely()
        // With a null title the sticker appears in the list but is neither stored in a collection
        // nor added to the selected ids.
        MineBookmarkDetailActivity.getTitle(activity)?.let {
            CollectionRepository.instance.createCollection(
                it, Int.MAX_VALUE, Sticker2(
                    item.id, item.sticker.anim, item.sticker.getThumbWithSize(
                        OnlineSticker.ThumbSize.LARGE
                    )
                )
            )
            MineBookmarkDetailActivity.getSelectedIds(activity).add(item.id)
        }
    }
}
