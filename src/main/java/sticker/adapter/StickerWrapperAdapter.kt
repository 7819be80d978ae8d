/*
 * Extends StylePackAdapter so that after each updateItems the online pack items are collected and
 * some of the first ones are given position 1. setLimitEnabled(false) turns this marking off for
 * later updates. getLimit returns a separate click limit taken from ConfigLoader.
 */
package sticker.adapter

import android.view.LayoutInflater
import app.config.ConfigLoader
import app.feed.ValueExtras
import app.packadapter.PackBaseAdapter
import app.sticker.style.StylePackAdapter
import app.ui.item.OnlineStickerPackItem
import app.util2.Logger
import sticker.reddot.RedDotRecorder

class StickerWrapperAdapter(
    layoutInflater: LayoutInflater,
    onItemAction: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>
) : StylePackAdapter(layoutInflater, onItemAction) {

    private var stickerItems: List<OnlineStickerPackItem>? = null
    private var limitEnabled: Boolean = true
    /**
     * Lazy, so it is read on the first getLimit call and keeps that value afterwards.
     */
    private val clickLimit: Int by lazy {
        ConfigLoader.getInstance().getRedClickAction()
    }

    private fun applyItemLimit() {
        if (stickerItems == null) return
        val size = if (limitEnabled)
            ConfigLoader.getInstance().getRedTotalSize()
        else 0
        // Example: with the limit enabled and getRedTotalSize() of 3, only the first three packs
        // are checked. Of those, the ones whose red dot RedDotRecorder hasn't recorded get
        // position 1. A size below 1 marks nothing.
        if (size < 1) return
        stickerItems?.take(size)?.filter { item ->
            val packId = item.getValue().getIdentifier()
            !RedDotRecorder.isPackRedDotShown(packId)
        }?.forEach {
            it.setPosition(1)
        }
    }

    private fun refreshStickerItems() {
        // An empty or null items list keeps the previous stickerItems, and applyItemLimit still
        // runs on that list.
        if (items.isNullOrEmpty().not()) {
            stickerItems = items
                .filterIsInstance(OnlineStickerPackItem::class.java)
            Logger.log(TAG, "listItem size = ${stickerItems?.size ?: 0}")
            Logger.log(TAG, "listItem = ${stickerItems}")
        }
        applyItemLimit()
    }

    override fun updateItems(items: List<*>?) {
        super.updateItems(items)
        refreshStickerItems()
    }

    fun getLimit(): Int {
        return clickLimit
    }

    fun setLimitEnabled(limitEnabled: Boolean) {
        this.limitEnabled = limitEnabled
    }

    companion object {
        private const val TAG = "StickerWrapperAdapter"
    }
}
