/*
 * Adapts FeedAdapter so collection entries render as cards showing the name, the first sticker's
 * thumbnail, a sticker count and an animation tag. All other view types go to FeedAdapter.
 * createItemViewHolder builds FavoritesViewHolder for collection view types. bindItem fills that
 * holder from a CollectionTypeItem plus a CollectionRepository lookup by name, and a tap opens the
 * collection detail screen.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics2.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.collection.CollectionRepository
import app.AppContext
import app.feed.ValueExtras
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import app.binding.ItemMineFavoritesBinding

class StickerListAdapter(layoutInflater: LayoutInflater) : FeedAdapter(
    layoutInflater
) {

    init {
        this.footer = null
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: ValueExtras<*>?) {
        Logger.log("Holder", ": $holder")
        if (holder is FavoritesViewHolder) {
            // runCatching swallows any exception during binding. A FavoritesViewHolder paired with
            // an item that is not a CollectionTypeItem is left unbound.
            if (item is CollectionTypeItem) runCatching {
                val data = item.value
                // The item's query serves as the collection name, and its suggestions serve as the
                // sticker list.
                val name = data.query
                val collection = CollectionRepository.instance.findCollectionByName(name)
                holder.binding.tvName.text = name
                val list = data.suggestions
                // The image is the first sticker of the repository's collection. It is empty when
                // the collection is missing or has no stickers, which shows the empty avatar
                // instead.
                val imageUrl = collection?.stickers?.firstOrNull()?.thumbnail ?: ""
                Logger.log("TAG", "bookmark list adapter img url == $imageUrl")
                if (StringUtils.isEmpty(imageUrl)) {
                    holder.binding.avatar.visibility = View.GONE
                    holder.binding.avatarEmpty.visibility = View.VISIBLE
                } else {
                    holder.binding.avatar.visibility = View.VISIBLE
                    holder.binding.avatarEmpty.visibility = View.GONE
                    ImageLoader.loadUrlIntoFresco(holder.binding.avatar, imageUrl)
                }
                // The count comes from the item's suggestions, not from the repository collection.
                holder.binding.tvStickers.text = String.format(AppContext.getContext().getString(R.string.style_sticker_count), "${list?.size}")
                val cn = collection?.anim
                // Only anim equal to 1 shows the tag, and a missing collection hides it.
                holder.binding.ivAnimTag.visibility = if (cn == 1) View.VISIBLE else View.GONE

                holder.binding.root.setOnClickListener {
                    // Clicks are ignored when suggestions is null.
                    if (list != null) {
                        onItemClick?.invoke()
                        EventTracker.logEventWithExtras("Mine_Collection_Item_Click")
                        MineCollectionDetailActivity.start(AppContext.getContext(), list, name)
                    }
                }
            }
        } else {
            super.bindItem(holder, item)
        }
    }

    /**
     * Invoked before the detail screen starts.
     */
    var onItemClick: (() -> Unit)? = null

    override fun createItemViewHolder(
        inflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Collection view types are inflated from item_mine_favorites and passed to setFullSpan2;
        // every other type is left to FeedAdapter.
        if (CollectionTypeItem.isCollectionType(viewType)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_favorites, parent, false)
            val favoritesViewHolder = FavoritesViewHolder(view)
            setFullSpan2(favoritesViewHolder)
            return favoritesViewHolder
        }
        val viewHolder = super.createItemViewHolder(inflater, parent, viewType)
        return viewHolder
    }

    class FavoritesViewHolder(parentView: View) : RecyclerView.ViewHolder(parentView) {
        val binding = ItemMineFavoritesBinding.bind(parentView)
    }
}
