/*
 * Renders search-result sticker packs by extending PackBaseAdapter: view types matched by
 * SearchPackItem get an item_search_pack holder, and all other types go to the base adapter.
 * Binding shows a placeholder while an item is loading. Otherwise it fills the title, author and
 * tray preview, and wires a click that passes the pack to the listener from the constructor or
 * from setOnPackClickListener.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.StyleItemBinding
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.extensions.isViewShown
import app.feed.ValueExtras
import app.packadapter.PackBaseAdapter
import app.util.ImageLoader

class SearchPackAdapter(
    private val layoutInflater: LayoutInflater,
    private var onItemClickListener: ((OnlineStickerPack) -> Unit)? = null,
) : PackBaseAdapter(layoutInflater) {

    override fun onCreateViewHolder(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Inflates with the stored layoutInflater and ignores the inflater parameter.
            SearchPackItem.isViewType(viewType) -> {
                val view = layoutInflater.inflate(R.layout.item_search_pack, parent, false)
                PackViewHolder(view)
            }
            else -> super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, data: ValueExtras<*>?) {
        if (holder is PackViewHolder && data is SearchPackItem) {
            // Loading items return before pack is read, because pack may be null for them.
            if (data.loading) {
                holder.binding.emptyContainer.isVisible = true
                holder.binding.dataContainer.isGone = true
                return
            }
            // Non-loading items must carry a pack, or this throws.
            val pack = data.pack!!
            with(holder.binding) {
                emptyContainer.isGone = true
                dataContainer.isVisible = true
                title.text = pack.name
                name.text = pack.authorInfo.name
                ImageLoader.loadUrlIntoFresco(preview, pack.trayImageFile)
                holder.itemView.setOnClickListener {
                    // The listener is skipped whenever isViewShown() reports true for the clicked
                    // view.
                    if (it.isViewShown()) return@setOnClickListener
                    onItemClickListener?.invoke(pack)
                }
            }
        }
        // Runs for every non-loading item, including the ones handled above.
        super.bindItem(holder, data)
    }

    fun setOnPackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onItemClickListener = listener
    }

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: StyleItemBinding = StyleItemBinding.bind(itemView)
    }
}
