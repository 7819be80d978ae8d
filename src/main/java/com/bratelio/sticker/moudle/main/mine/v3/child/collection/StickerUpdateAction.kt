/*
 * Adds a sticker item to the collection detail list and saves it. The item is appended to the
 * adapter, the make-pack and right buttons are refreshed, the list is redrawn, and the sticker is
 * written to the named collection and marked as selected.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.view.View
import app.collection.CollectionRepository
import app.collection.Sticker2
import app.ui.item.OnlineStickerItemBase
import com.bratelio.sticker.pojo.OnlineSticker

internal class StickerUpdateAction(private val activity: MineCollectionDetailActivity) :
    (OnlineStickerItemBase?) -> Unit {
    override fun invoke(item: OnlineStickerItemBase?) {
        updateStickers(item)
    }

    private fun updateStickers(item: OnlineStickerItemBase?) {
        item ?: return
        val adapter = getAdapter(activity)
        // An item already in the list returns before any state changes, so calling again with the
        // same item does nothing.
        if (adapter.hasFeedItem(item)) {
            return
        }


        adapter.insertItem(adapter.items.size, item)
        val stickerItems: MutableList<OnlineStickerItemBase> =
            ArrayList()
        for (obj in adapter.items) {
            if (obj is OnlineStickerItemBase) {
                stickerItems.add(obj)
            }
        }

        callUpdateMakePackButton(activity)

        // The count includes the item just added, so two earlier stickers plus this one give 3 and
        // show the button unless select mode is on.
        val showRightBtn = stickerItems.size >= 3 && !adapter.isSelectMode()
        getBinding(activity).rightBtn
            .visibility = if (showRightBtn) View.VISIBLE else View.GONE
        adapter.notifyDataChangedSafely()

        // Without a collection name the item stays in the list, but it is neither saved to a
        // collection nor added to the selected ids.
        getCollectionName(activity)?.let { name ->
            val id = item.id
            val anim = item.sticker.anim
            val thumb = item.sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
            CollectionRepository.instance.createCollection(
                name,
                Int.MAX_VALUE,
                Sticker2(id, anim, thumb)
            )

            getSelectedIds(activity).add(item.id)
        }
    }
}
