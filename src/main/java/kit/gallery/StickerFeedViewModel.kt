/*
 * Builds the sticker feed as a chain of wrapped flows. A Pager pulls OnlineSticker pages, and its
 * flow is cached in the view model scope. FeedFlowMapper then wraps each sticker as a view-type-0
 * FeedItem, and SeparatorFlow inserts view-type-1 ad items after some rows. Each wrapper passes
 * collection on to its source through a collector that transforms every PagingData before emitting
 * it downstream. Only the raw sticker flow is cached, so the mapping and the ad insertion run
 * again for each collector.
 */
package kit.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.ad.FeedAdHelper
import app.ad2.AdConfig
import app.ui.item.AdItem
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class StickerFeedViewModel : ViewModel() {

    val pagingFlow: Flow<PagingData<FeedItem>> = SeparatorFlow(
        FeedFlowMapper(
            Pager(
                PagingConfig(pageSize = 18, prefetchDistance = 3, enablePlaceholders = false),
                pagingSourceFactory = StickerSourceFactory,
            ).flow
                // Errors from the pager are ignored.
                .catch { }
                .cachedIn(viewModelScope)
        )
    )
}

private object StickerSourceFactory : () -> PagingSource<String, OnlineSticker> {
    override fun invoke(): PagingSource<String, OnlineSticker> = TemplatesPagingSource()
}

private class FeedFlowMapper(
    private val source: Flow<PagingData<OnlineSticker>>,
) : Flow<PagingData<FeedItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<FeedItem>>) {
        source.collect(FeedFlowCollector(collector))
    }
}

private class FeedFlowCollector<T>(
    private val collector: FlowCollector<PagingData<FeedItem>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This is an unchecked cast, since the collector is only used on the Pager's sticker
        // stream.
        val mData = value as PagingData<OnlineSticker>
        // The counter lives for one PagingData and rises in the order that map transforms the
        // stickers, so the first one mapped gets position 0.
        var position = 0
        val feedData = mData.map {
            FeedItem(data = it, viewType = 0, position = position++)
        }
        collector.emit(feedData)
    }
}

private class SeparatorFlow(
    private val source: Flow<PagingData<FeedItem>>,
) : Flow<PagingData<FeedItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<FeedItem>>) {
        source.collect(SeparatorCollector(collector))
    }
}

private class SeparatorCollector<T>(
    private val collector: FlowCollector<PagingData<FeedItem>>,
) : FlowCollector<T> {

    private val SLOT_ID = listOf("ml1", "ml2", "ml3")

    // Ad items go after whole rows of three stickers: the first at the configured
    // start row, later ones every configured interval of rows.
    override suspend fun emit(value: T) {

        val mData = value as PagingData<FeedItem>
        val feedData = mData.insertSeparators { before, _ ->
            val beforePos = before?.position ?: return@insertSeparators null
            if (beforePos < 0) {
                return@insertSeparators null
            }

            // The config is read on every separator call. Without a config, the first ad follows
            // row 1 and later ads come every 3 rows.
            val makeAdConfig = FeedAdHelper.loadConfig("make_page")
            val ml1Start = makeAdConfig?.start ?: 1
            val ml2Start = makeAdConfig?.interval ?: 3

            // Only the slot after the last sticker of a row can hold an ad, which means after
            // positions 2, 5, 8 and so on.
            if ((beforePos + 1) % 3 != 0) {
                return@insertSeparators null
            }

            // For example, a start of 1 gives feedAdPosition 2, so the first ad follows position 2
            // and its key is ml1#2A.
            val feedAdPosition = ml1Start * 3 - 1
            if (beforePos == feedAdPosition) {
                val adInfo = AdConfig.getAdInfo("${SLOT_ID[0]}#${beforePos}" + "A")
                return@insertSeparators FeedItem(data = AdItem(adInfo), viewType = 1)
            } else if (beforePos > feedAdPosition) {
                // adIndex counts rows past the first ad. With feedAdPosition 2 and an interval of
                // 3, beforePos 11 gives (11-2+1)/3 = 3, which is the first multiple, so the ml2
                // slot is used. beforePos 20 gives 6, and 6/3 is 2, so the ml3 slot is used.
                val adIndex = (beforePos - feedAdPosition + 1) / 3
                if (adIndex % ml2Start == 0 && (adIndex / ml2Start) == 1) {
                    val adInfo = AdConfig.getAdInfo("${SLOT_ID[1]}#${adIndex}" + "A")
                    return@insertSeparators FeedItem(data = AdItem(adInfo), viewType = 1)
                } else if (adIndex % ml2Start == 0) {
                    val adInfo = AdConfig.getAdInfo("${SLOT_ID[2]}#${adIndex}" + "A")
                    return@insertSeparators FeedItem(data = AdItem(adInfo), viewType = 1)
                }
            }
            return@insertSeparators null
        }
        collector.emit(feedData)
    }
}
