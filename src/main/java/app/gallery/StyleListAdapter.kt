/*
 * Shows maker styles from a paged source in a RecyclerView, with position 0 drawn as a no-style
 * cell and every later position as a style thumbnail. The chosen style is kept as an id in
 * selectedStyleId. setSelectedStyle moves the old id into previousStyleId and calls
 * updateSelection, which flips isSelected on the two matching loaded entities and redraws only
 * those rows. On bind, bindSelectionBackground picks the selected or unselected background from
 * that flag. Taps on either kind of cell go to the listener given to setStyleClickListener.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ForbidItemBinding
import app.binding.ImageItemBinding
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity

class StyleListAdapter : PagingDataAdapter<MakerStyleEntity, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<MakerStyleEntity>() {
    override fun areItemsTheSame(
        oldItem: MakerStyleEntity,
        newItem: MakerStyleEntity
    ): Boolean {
        // Items count as the same only when they are equal and share isSelected, so a change in
        // selection alone can make DiffUtil treat a row as a different item.
        return oldItem == newItem && oldItem.isSelected == newItem.isSelected
    }

    override fun areContentsTheSame(
        oldItem: MakerStyleEntity,
        newItem: MakerStyleEntity
    ): Boolean {
        // Contents match when both id and isSelected agree, so a flip of isSelected by itself is
        // enough to rebind the row.
        return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
    }
}) {
    companion object {
        /**
         * Both click handlers pass the tapped entity to the listener; while no listener is set,
         * taps do nothing.
         */
        private fun onStyleItemClicked(
            adapter: StyleListAdapter,
            item: MakerStyleEntity,
            view: View
        ) {
            adapter.styleClickListener?.onStyleSelected(item)
        }

        private fun onNoStyleItemClicked(
            adapter: StyleListAdapter,
            item: MakerStyleEntity,
            view: View
        ) {
            adapter.styleClickListener?.onStyleSelected(item)
        }
    }

    // View type ids; getItemViewType returns 1 only for position 0.
    private val noStyleViewType = 1
    private val styleViewType = 2

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ImageItemBinding.bind(itemView)
    }

    class NoStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ForbidItemBinding.bind(itemView)
    }

    // Null until setStyleClickListener is called.
    private var styleClickListener: AnimMakerStyleFragment.StyleSelectListener? = null

    // Marks the entity selected when its id equals selectedStyleId; otherwise it keeps the
    // isSelected value it already holds, which updateSelection sets. A null isSelected counts as
    // unselected.
    private fun bindSelectionBackground(entity: MakerStyleEntity, view: View) {
        if (entity.id == selectedStyleId) {
            entity.isSelected = true
        }
        val resId = if (entity.isSelected == true)
            R.drawable.bg_maker_style_item_select
        else
            R.drawable.bg_maker_style_item_unselect
        view.setBackgroundDrawable(view.context.resources.getDrawable(resId))
    }

    private fun updateSelection() {
        // Positions in snapshot() line up with adapter positions and hold null for items not yet
        // loaded, so an id that sits on an unloaded item is not found and gives -1.
        val data = snapshot()
        val oldSelectedPosition = data.indexOfFirst {
            previousStyleId == it?.id
        }
        val newSelectedPosition = data.indexOfFirst {
            selectedStyleId == it?.id
        }
        Logger.log(
            "StyleListAdapter",
            "old position =$oldSelectedPosition new position = $newSelectedPosition"
        )
        // Example: if previousStyleId is at position 4 and selectedStyleId is at 7, row 4 is
        // cleared and row 7 is set, and only those two rows are notified; a side that gives -1 is
        // skipped.
        if (oldSelectedPosition != -1) {
            data.getOrNull(oldSelectedPosition)?.isSelected = false
            notifyItemChanged(oldSelectedPosition)
        }
        if (newSelectedPosition != -1) {
            data.getOrNull(newSelectedPosition)?.isSelected = true
            notifyItemChanged(newSelectedPosition)
        }
    }

    // Both ids start empty; previousStyleId is used only by updateSelection to find the row to
    // clear.
    private var selectedStyleId = ""
    private var previousStyleId = ""
    fun setSelectedStyle(newStyleId: String) {
        Logger.log(
            "StyleListAdapter",
            "new style id = $newStyleId cur style id = $selectedStyleId old style id = $previousStyleId"
        )
        // Selecting the current id again does nothing, so previousStyleId still names the style
        // chosen before it.
        if (StringUtils.isSameText(selectedStyleId, newStyleId)) {
            return
        }
        // Order matters: the outgoing id must be saved before selectedStyleId is overwritten, or
        // updateSelection could not find the row to clear.
        previousStyleId = selectedStyleId
        selectedStyleId = newStyleId
        updateSelection()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.log("StyleListAdapter", "onBindViewHolder = $position")
        // getItem returns null for an unloaded position, and then nothing is bound; the call also
        // tells the pager that this position was reached, so it can load more.
        val item = getItem(position)
        item?.let {
            if (holder is StyleViewHolder) {
                ImageLoader.loadUrlWithCache(holder.binding.img, it.thumb)
                holder.binding.imgBg.setOnClickListener { view ->
                    onStyleItemClicked(this, it, view)
                }
                bindSelectionBackground(it, holder.binding.itemBg)
            } else if (holder is NoStyleViewHolder) {
                holder.binding.imgBg.setOnClickListener { view ->
                    onNoStyleItemClicked(this, it, view)
                }
                bindSelectionBackground(it, holder.binding.itemBg)
            }
        }
    }

    // Any view type other than noStyleViewType gets the style layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == noStyleViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_no_style, parent, false)
            NoStyleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_style, parent, false)
            StyleViewHolder(view)
        }
    }

    // The first item always uses the no-style layout, whatever that entity holds.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            noStyleViewType
        } else {
            styleViewType
        }
    }

    fun setStyleClickListener(animMakerStyleFragment: AnimMakerStyleFragment.StyleSelectListener?) {
        styleClickListener = animMakerStyleFragment
    }
}
