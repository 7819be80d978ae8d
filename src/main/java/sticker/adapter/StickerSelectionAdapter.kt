/*
 * Extends StyleStickerAdapter so that each updateItems call marks some online stickers by setting
 * their index to 1. SpreadHelper caches the decision for each sticker id: for a new id,
 * isSpreadHit decides and the result is stored, and later refreshes reuse the stored flag.
 */
package sticker.adapter

import ad.nowater.SpreadHelper
import android.view.LayoutInflater
import app.sticker.online.StyleStickerAdapter
import app.ui.item.OnlineStickerItemBase

class StickerSelectionAdapter(
    layoutInflater: LayoutInflater,
    onItemAction: StickerBaseAdapter.ItemListener2<OnlineStickerItemBase>
) : StyleStickerAdapter(layoutInflater, onItemAction) {

    private fun applyAutoSelection() {
        val spreadConfig = SpreadHelper.spreadDiy
        // Without a spread config, or with DIY disabled, no item is marked and nothing is cached.
        if (spreadConfig == null || !SpreadHelper.isDiyEnabled()) {
            return
        }
        items?.forEach { value ->
            if (value !is OnlineStickerItemBase) return@forEach
            if (value.getItem() == null) return@forEach
            val storedFlag: Boolean? = SpreadHelper.loadDiyFlag(value.getId())
            // A stored false leaves the index untouched, so a miss is never re-evaluated.
            if (storedFlag == null) {
                val matched = SpreadHelper.isSpreadHit(spreadConfig, value.getId())
                if (matched) {
                    value.setIndex(1)
                }
                SpreadHelper.cacheDiyFlag(value.getId(), matched)
            } else if (storedFlag) {
                value.setIndex(1)
            }
        }
    }

    override fun updateItems(items: List<*>?) {
        super.updateItems(items)
        applyAutoSelection()
    }
}
