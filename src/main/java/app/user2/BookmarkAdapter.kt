/*
 * Binds paged OnlineBookmark items into list rows: each row gets the bookmark's name, a sticker
 * count and the first preview's thumbnail, plus a click that opens the bookmark. The companion's
 * diff callback lets the adapter match rows by id when new pages arrive.
 */
package app.user2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemMineFavoritesBinding
import app.content.ContentOpener
import app.extensions.setGone
import app.util.ImageLoader
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import app.AppContext

class BookmarkAdapter(private val context: Context) : PagingDataAdapter<OnlineBookmark, BookmarkAdapter.BookmarkViewHolder>(diffCallback) {

    override fun onBindViewHolder(
        holder: BookmarkViewHolder,
        position: Int
    ) {
        // getItem returns null for a position not yet loaded; such rows, and bookmarks with no
        // previews, skip all binding below.
        val bookmark = getItem(position)
        if (bookmark != null &&
            bookmark.previews != null &&
            !bookmark.previews.isEmpty()) {

            // Set on every bind, so the listener captures the bookmark now at this position rather
            // than one from an earlier use of the recycled view.
            holder.itemView.setOnClickListener {
                ContentOpener.openBookmark(context, bookmark, "User")
            }

            val binding = holder.binding
            binding.avatar.setGone(false)
            binding.ivAnimTag.setGone(true)
            binding.tvName.text = bookmark.name
            binding.tvStickers.text = AppContext.getContext().getString(R.string.style_sticker_count, bookmark.previews.size.toString())

            // The emptiness check above ensures elementAt(0) exists.
            ImageLoader.loadUrlIntoFresco(
                binding.avatar,
                (bookmark.previews.elementAt(0) as OnlineBookmarkSticker).thumbnail
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookmarkViewHolder {
        return BookmarkViewHolder(parent)
    }

    class BookmarkViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        ItemMineFavoritesBinding
            .inflate(LayoutInflater.from(viewGroup.context), viewGroup, false).root
    ) {

        /**
         * The root inflated in the constructor is reused here, so each holder keeps one binding
         * for its whole life.
         */
        val binding = ItemMineFavoritesBinding.bind(itemView)

    }

    companion object {

        /**
         * Same id means the same row; full equality then decides whether that row is rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<OnlineBookmark>() {
            override fun areItemsTheSame(oldItem: OnlineBookmark, newItem: OnlineBookmark): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: OnlineBookmark, newItem: OnlineBookmark): Boolean {
                return oldItem == newItem
            }
        }

    }
}
