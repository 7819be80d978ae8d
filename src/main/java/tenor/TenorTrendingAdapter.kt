/*
 * Extends FeedAdapter to show Tenor trending and search results as animated previews under an
 * optional header view. Results are wrapped in TrendingResultItem or SearchResultItem, and their
 * codes serve as view types. Both map to the same TrendingViewHolder, and every other type is
 * passed to FeedAdapter. A click sends the gif URL, the media and a sticker id to the listener.
 * filterItems removes results whose ids appear in TenorReportStore.
 */
package tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTenorTrendingBinding
import app.extensions.isViewShown
import app.feed.ModeExtras
import app.feed.ValueExtras
import com.facebook.drawee.backends.pipeline.Fresco
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.HeaderFooterAdapter
import com.bratelio.sticker.pojo.TenorSearchResult
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.pojo.TenorTrendingResult

class TenorTrendingAdapter(private val layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {
    private var headerView: View? = null
    private var onItemClickListener: ((String, TenorTrendingMedia, String) -> Unit)? = null
    private var keyword: String? = null

    /**
     * Collects each trending or search result whose id is non-blank and among the report ids, then
     * removes those through removeItems and redraws everything. Example: with report ids {"a"},
     * results with ids "a", "" and "b" leave only "a" removed. Other item types are never removed.
     */
    fun filterItems() {
        if (isEmpty()) return
        //filter items
        val items = this.items2
        val reportIds = TenorReportStore.getReportIds()
        val filtered = items.filter {
            when (it) {
                is TrendingResultItem -> {
                    it.result.id?.isNotBlank() == true && reportIds.contains(it.result.id)
                }
                is SearchResultItem -> {
                    it.result.id?.isNotBlank() == true && reportIds.contains(it.result.id)
                }
                else -> false
            }
        }
        removeItems(filtered)
        notifyDataSetChanged()
    }

    /**
     * Ignored when isViewShown is true or when the media or its gif URL is null. The id string is
     * "sticker_tenor_" plus the result id, for example "sticker_tenor_42". A null id renders as
     * "sticker_tenor_null".
     */
    private fun onSearchResultClick(result: TenorSearchResult, view: View) {
        if (view.isViewShown()) return
        val media = result.media ?: return
        media.gif?.url?.let { url ->
            onItemClickListener?.invoke(url, media, "sticker_tenor_${result.id}")
        }
    }

    /**
     * Follows the same rules as onSearchResultClick, but for trending results.
     */
    private fun onTrendingClick(result: TenorTrendingResult, view: View) {
        if (view.isViewShown()) return
        val media = result.media ?: return
        media.gif?.url?.let { url ->
            onItemClickListener?.invoke(url, media, "sticker_tenor_${result.id}")
        }
    }

    fun setHeaderView(view: View) {
        headerView = view
        header = ModeExtras(HeaderFooterAdapter.HEADER_VIEW_TYPE)
    }

    /**
     * Both result types bind the same way: the preview autoplays the nanogif URL, while a click
     * reports the gif URL. The holder type and the item type must match together. Any other
     * pairing falls through to FeedAdapter.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: ValueExtras<*>) {
        if (holder is TrendingViewHolder && item is TrendingResultItem) {
            val result = item.result
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(result.media?.nanogif?.url)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener {
                onTrendingClick(result, it)
            }
        } else if (holder is TrendingViewHolder && item is SearchResultItem) {
            val result = item.result
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(result.media?.nanogif?.url)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener {
                onSearchResultClick(result, it)
            }
        } else {
            super.bindItem(holder, item)
        }
    }

    override fun createHeaderViewHolder(
        inflater: LayoutInflater,
        viewGroup: ViewGroup
    ): RecyclerView.ViewHolder {
        // headerView is dereferenced with !!, so setHeaderView must have been called before this
        // header holder is created.
        return BindableViewHolder(headerView!!).also {
            setFullSpan2(it)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both result types inflate item_tenor_trending. The numbers tested here must stay equal
        // to the ones the items return from getCode.
        return if (TrendingResultItem.TrendingTypeMatcher.isTrendingType(viewType)) {
            TrendingViewHolder(layoutInflater.inflate(R.layout.item_tenor_trending, viewGroup, false))
        } else if (SearchResultItem.SearchTypeMatcher.isSearchType(viewType)) {
            TrendingViewHolder(layoutInflater.inflate(R.layout.item_tenor_trending, viewGroup, false))
        } else {
            super.onCreateViewHolder(inflater, viewGroup, viewType)
        }
    }

    class TrendingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val binding = ItemTenorTrendingBinding.bind(itemView)
    }

    class TrendingResultItem(any: TenorTrendingResult) :
        ValueExtras<TenorTrendingResult>(any) {
        val result: TenorTrendingResult = any

        companion object TrendingTypeMatcher {
            fun isTrendingType(type: Int): Boolean = 712852259 == type
        }

        /**
         * Must equal the value isTrendingType accepts. Otherwise this item's view type gets no
         * TrendingViewHolder and goes to FeedAdapter.
         */
        override fun getCode(): Int = 712852259
    }

    class SearchResultItem(any: TenorSearchResult) :
        ValueExtras<TenorSearchResult>(any) {
        val result: TenorSearchResult = any

        /**
         * Must equal the value isSearchType accepts. Otherwise search results are created by
         * FeedAdapter instead.
         */
        override fun getCode(): Int = 934636003

        companion object SearchTypeMatcher {
            fun isSearchType(type: Int): Boolean = 934636003 == type
        }
    }

    /**
     * Passing null clears the listener, so later clicks are checked but report nothing.
     */
    fun setOnItemClickListener(listener: ((String, TenorTrendingMedia, String) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }
}
