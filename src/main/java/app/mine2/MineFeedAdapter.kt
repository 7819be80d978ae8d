/*
 * Extends FeedAdapter with one extra row type for the user's stickers. View types matching
 * MineStickerFeedItem get the downloaded-sticker layout and a MineStickerViewHolder; every other
 * type falls back to the base adapter. Binding first runs the base bindItem, then gives
 * MineStickerViewHolder rows their value plus the item and more-button callbacks. The callbacks
 * are read at bind time, so setting them after rows are bound reaches only rows that are bound
 * again.
 */
package app.mine2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.item.MineStickerFeedItem
import com.style.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import app.feed.ValueExtras
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker

class MineFeedAdapter(
    layoutInflater: LayoutInflater
) : FeedAdapter(layoutInflater) {

    private var onItemClickListener: ((ValueExtras<MineSticker>) -> Unit)? = null
    private var onMoreClickListener: ((ValueExtras<MineSticker>) -> Unit)? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when {
            // matchesHash decides from the viewType int alone whether the row is a mine sticker
            // item.
            MineStickerFeedItem.matchesHash(viewType) -> {
                val view = inflater.inflate(R.layout.item_mine_download_sticker, group, false)
                MineStickerViewHolder(view)
            }
            else -> super.onCreateViewHolder(inflater, group, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, feedItem: ValueExtras<*>?) {
        super.bindItem(holder, feedItem)
        // Rows with other holder types get only the base binding.
        when (holder) {
            is MineStickerViewHolder -> holder.bind(
                feedItem = feedItem as ValueExtras<MineSticker>,
                onItemClick = onItemClickListener,
                onMoreClick = onMoreClickListener
            )
        }
    }

    fun setOnItemClickListener(listener: ((ValueExtras<MineSticker>) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnMoreClickListener(listener: ((ValueExtras<MineSticker>) -> Unit)?) {
        onMoreClickListener = listener
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Only delegates, so payloads are handled exactly as FeedAdapter handles them.
        super.onBindViewHolder(holder, position, payloads)
    }
}
