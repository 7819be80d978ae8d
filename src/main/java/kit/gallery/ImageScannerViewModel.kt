/*
 * Builds a paged stream of gallery images for a feed and splices ad entries between them. The
 * Pager makes a new ImageScannerPagingSource for each load using the folderState value at that
 * moment. Images are wrapped as FeedItem with viewType 0 and a running position, then
 * insertSeparators may add an ad FeedItem with viewType 1 after an item.
 */
package kit.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.ad.FeedAdHelper
import app.ad2.AdConfig
import app.ui.item.AdItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class ImageScannerViewModel : ViewModel() {

    /**
     * Used both as the Paging page size and as the source's initialPage argument.
     */
    private val pageSize = 21

    private val itemsState = MutableStateFlow<List<Any>>(mutableListOf())
    /**
     * A new value only affects paging sources created after it is set.
     */
    val folderState = MutableStateFlow<String?>(null)

    val pagedImages = Pager(
        config = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = 3,
        ),
        pagingSourceFactory = {
            ImageScannerPagingSource(
                initialPage = pageSize,
                bucketName = folderState.value
            )
        }
    ).flow
        .catch {
            // load errors are ignored
        }
        .cachedIn(viewModelScope)
        .map { paging: PagingData<ScannerImageData> ->
            var index = 0
            // The counter is captured per PagingData emission and increases in the order map
            // invokes the lambda.
            paging.map { image ->
                FeedItem(data = image, viewType = 0, position = index++)
            }
        }
        .map { data: PagingData<FeedItem> ->
            val codes = listOf("ml1", "ml2", "ml3")
            data.insertSeparators { before: FeedItem?, _ ->
                val index = before?.index ?: return@insertSeparators null
                if (index < 0) {
                    return@insertSeparators null
                }
                // Read again for every separator; a null config falls back to start 1 and interval
                // 3.
                val adConfig = FeedAdHelper.loadConfig("make_page")
                val start = adConfig?.start ?: 1
                val interval = adConfig?.interval ?: 3
                // Ads only follow items whose index is 2, 5, 8 and so on.
                if ((index + 1) % 3 != 0) {
                    return@insertSeparators null
                }
                when {
                    // With start 1, the first ad follows index 2 and uses key "ml1#2B".
                    index == start * 3 - 1 -> {
                        FeedItem(data = AdItem(AdConfig.getAdInfo("${codes[0]}#${index}B")), viewType = 1)
                    }

                    index > start * 3 - 1 -> {
                        // With start 1 and interval 3: index 11 gives 10 / 3 = 3, which picks
                        // "ml2#3B"; index 20 gives 19 / 3 = 6, which picks "ml3#6A".
                        val newIndex = (index - (start * 3 - 1) + 1) / 3
                        when {
                            newIndex % interval == 0 && newIndex / interval == 1 -> {
                                FeedItem(data = AdItem(AdConfig.getAdInfo("${codes[1]}#${newIndex}B")), viewType = 1)
                            }

                            newIndex % interval == 0 -> {
                                FeedItem(data = AdItem(AdConfig.getAdInfo("${codes[2]}#${newIndex}A")), viewType = 1)
                            }

                            else -> null
                        }
                    }

                    else -> null
                }
            }
        }
}
