/*
 * Paged list that shows each item's image as a circle and hands the tapped item to itemClick. It
 * uses the same identity-then-equality diff as AnimTextStyleAdapter but keeps no selection state.
 */
package app.ui.animtext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import obtenia.ObteniaListEntity as ObteniaItem
import app.binding.ClickableCardItemBinding
import app.util.ImageLoader
import com.style.sticker.R

class ObteniaAdapter(
        private val itemClick: (item: ObteniaItem) -> Unit)
    : PagingDataAdapter<ObteniaItem, ObteniaAdapter.AnimTextViewHolder>(object : DiffUtil.ItemCallback<ObteniaItem>() {
    /**
     * The comparison is by identity, so equal items from a reload are treated as removed and
     * inserted rather than as the same item.
     */
    override fun areItemsTheSame(oldItem: ObteniaItem, newItem: ObteniaItem): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: ObteniaItem, newItem: ObteniaItem): Boolean {
        return (oldItem == newItem)
    }
}) {

    override fun onBindViewHolder(holder: AnimTextViewHolder, position: Int) {
        getItem(position)?.let { item ->
            ImageLoader.loadUrlCircle(holder.binding.img, item.url)
            // The listener captures the bound item, so a recycled row is rewired on each bind.
            holder.binding.root.setOnClickListener {
                itemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimTextViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_anim_text_list, parent, false)
        return AnimTextViewHolder(view)
    }

    class AnimTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ClickableCardItemBinding.bind(itemView)
    }

    companion object AnimTextListCompanion
}
