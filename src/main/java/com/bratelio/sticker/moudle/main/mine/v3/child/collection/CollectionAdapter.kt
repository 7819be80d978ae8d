/*
 * Shows a list of stickers led by an add tile, and supports a numbered multi-select mode.
 * createItemViewHolder picks the holder from the item's code. bindItem wires the add tile to
 * addClickAction, and for sticker rows it loads the thumbnail and sets badges and click handling.
 * In select mode, a click toggles the sticker's id in selectedIds, calls selectionChangedAction
 * and redraws every row. Outside select mode, a click goes to the listener unless ViewUtils
 * reports it as debounced.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.style.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import app.feed.ValueExtras
import app.ui.item.BaseStickerItem
import app.ui.item.EmptyFeedItem
import app.ui.item.OnlineStickerItemBase
import app.sticker.mine2.StickerBindingViewHolder
import app.sticker.mine2.StickerItemViewHolder
import app.util.ImageLoader
import app.util.ViewUtils

internal class CollectionAdapter(layoutInflater: LayoutInflater, listener: OnItemClickListener?) : FeedAdapter(layoutInflater) {
    /**
     * Insertion order sets the badge numbers: if ids a then b are picked, b shows 2, and removing
     * a makes b show 1.
     */
    private val selectedIds: MutableList<String> = mutableListOf()
    private val listener3 = listener
    private var selectMode = false
    private var addClickAction: (() -> Unit)? = null
    private var selectionChangedAction: (() -> Unit)? = null

    /**
     * Returns the same list object, so callers see later selection changes.
     */
    fun getSelectedIds(): List<String> {
        return selectedIds
    }

    /**
     * Linear scan that compares ids of OnlineStickerItemBase entries only; other item kinds never
     * match.
     */
    fun hasFeedItem(feedItem: OnlineStickerItemBase): Boolean {
        items2.forEach {
            if (it is OnlineStickerItemBase && it.id == feedItem.id) {
                return true
            }
        }
        return false
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    /**
     * Turning the mode on keeps any earlier selection; turning it off empties it. Both cases
     * redraw all rows so badges appear or vanish.
     */
    fun setSelectMode(select: Boolean) {
        selectMode = select
        if (!select) {
            selectedIds.clear()
        }
        notifyDataSetChanged()
    }

    fun setAddClickAction(action: () -> Unit) {
        addClickAction = action
    }

    fun setSelectionChangedAction(action: () -> Unit) {
        selectionChangedAction = action
    }

    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when {
            // Checked before the sticker type, so the add tile's code gets the add layout and
            // StickerItemViewHolder.
            EmptyFeedItem.matchesHash(i) -> {
                StickerItemViewHolder(inflater.inflate(R.layout.view_feed_add_item, parent, false))
            }

            BaseStickerItem.isStickerType(i) -> {
                StickerBindingViewHolder(inflater.inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false))
            }

            else -> {
                super.createItemViewHolder(inflater, parent, i)
            }
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: ValueExtras<*>) {
        when (holder) {
            is StickerItemViewHolder -> {
                holder.setOnClick(addClickAction)
            }

            is StickerBindingViewHolder -> {
                if (item is OnlineStickerItemBase) {
                    val binding = holder.binding
                    ImageLoader.loadUrlIntoFresco(binding.stickerPreview, item.getThumbUrl())
                    // Badges follow the current mode at bind time, which is why mode changes
                    // trigger a full refresh.
                    binding.selectBadge.visibility = if (selectMode) View.VISIBLE else View.GONE
                    val isChecked = selectedIds.contains(item.id)
                    binding.selectedNormalBg.visibility = if (isChecked) View.GONE else View.VISIBLE
                    binding.selectedBadgeBg.visibility = if (isChecked) View.VISIBLE else View.GONE
                    binding.selectNumText.visibility = if (isChecked) View.VISIBLE else View.GONE
                    if (isChecked) {
                        // Shows the one-based position in selectedIds, e.g. index 0 shows 1.
                        binding.selectNumText.text = "${selectedIds.indexOf(item.id) + 1}"
                    }
                    // Set on every bind, replacing the listener from the row's previous item since
                    // holders are reused.
                    holder.itemView.setOnClickListener {
                        if (selectMode) {
                            val id = item.id
                            if (selectedIds.contains(id)) {
                                selectedIds.remove(id)
                            } else {
                                selectedIds.add(id)
                            }
                            selectionChangedAction?.invoke()
                            // Whole-list refresh is needed because removing one id shifts the
                            // numbers of all ids after it.
                            notifyDataSetChanged()
                        } else {
                            if (ViewUtils.isDebouncedClick(it)) {
                                return@setOnClickListener
                            } else
                                listener3?.onItemClick(it, item)
                        }
                    }

                }
            }
        }
        // Runs after the custom binding for every holder type, including ones matched by neither
        // branch.
        super.bindItem(holder, item)
    }

    companion object

    interface OnItemClickListener {
        fun onItemClick(view: View, feedItem: OnlineStickerItemBase)
    }
}
