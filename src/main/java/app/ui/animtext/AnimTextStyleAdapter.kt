/*
 * Paged list of selectable style thumbnails. The row whose item id equals selectedId is drawn as
 * selected. selectedId starts from the constructor value and changes only on a click.
 * selectedPosition remembers the last bound position that matched, so a click can redraw the old
 * and new rows before passing the item to itemClick.
 */
package app.ui.animtext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import obtenia.ObteniaListEntity as ObteniaItem
import app.binding.StickerImageBinding
import app.util.ImageLoader
import com.style.sticker.R

class AnimTextStyleAdapter(
        selectedId: Int,
        private val itemClick: (item: ObteniaItem) -> Unit)
    : PagingDataAdapter<ObteniaItem, AnimTextStyleAdapter.StyleViewHolder>(object : DiffUtil.ItemCallback<ObteniaItem>() {
    /**
     * The comparison is by identity, so equal copies from a reload count as different items and
     * only the same instance reaches areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: ObteniaItem, newItem: ObteniaItem): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: ObteniaItem, newItem: ObteniaItem): Boolean {
        return (oldItem == newItem)
    }
}) {

    // This stays null until a row with the selected id has been bound, and it is not cleared when
    // the selection moves.
    private var selectedPosition: Int? = null

    private var selectedId: Int = selectedId

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        getItem(position)?.let { item ->
            if (holder.binding.img.tag != item.url) {
                ImageLoader.loadUrlCircle(holder.binding.img, item.url)
                holder.binding.img.tag = item.url
            }
            if (selectedId == item.id) {
                holder.binding.layout.isSelected = true
                selectedPosition = position
            } else {
                holder.binding.layout.isSelected = false
            }

            holder.binding.root.setOnClickListener {
                // Tapping the item that is already selected does nothing, and itemClick is not
                // called.
                if (selectedId == item.id)
                    return@setOnClickListener

                selectedId = item.id
                // For example, tapping position 5 while 2 is selected redraws row 2 as unselected
                // and row 5 as selected. If the old selection was never bound, only row 5 is
                // redrawn.
                selectedPosition?.let { notifyItemChanged(it) }
                notifyItemChanged(position)
                itemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.obtenia_maker_style_item, parent, false)
        return StyleViewHolder(view)
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerImageBinding.bind(itemView)
    }

    companion object AnimTextStyleCompanion
}
