/*
 * Builds a bookmark bottom-sheet column from top to bottom: showToolbar output, a square pager of
 * sticker images, an ad banner, showActionButton output and a horizontal sticker strip, separated
 * by fixed gaps. The caller supplies the composer and change flags, and every value drawn comes
 * from the constructor. Click handlers are built here from the shared coroutine scope, sheet
 * states, pager state and sticker list. The pager and the strip receive the same PagerState and
 * onPageClick.
 */
package bookmark.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

import coil.compose.rememberImagePainter

import ui.pager.HorizontalPager
import ui.pager.PagerState

import com.bratelio.sticker.moudle.search.compose.AdLoader
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner

import kotlinx.coroutines.CoroutineScope

/**
 * Each input is a val fixed for the life of the instance; only newBookmarkName and showBusy can
 * change underneath it, because they are MutableState holders.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class BookmarkSheetLayout(
  private val coroutineScope: CoroutineScope,
  private val sheetState: ModalBottomSheetState,
  private val dirty: Int,
  private val adLoader: AdLoader?,
  private val bookmarkName: String,
  private val isBusy: Boolean,
  private val loading: Boolean,
  private val listState: LazyListState,
  private val stickers: List<String>,
  private val pagerState: PagerState,
  private val lastStickerNames: Map<String, String>,
  private val onPageClick: (String) -> Unit,
  private val newBookmarkName: MutableState<Boolean>,
  private val showBusy: MutableState<Boolean>,
  private val isAdPending: Boolean,
  private val onBookmarkNameChanged: (String) -> Unit,
  private val editorState: ModalBottomSheetState,
  private val activity: FragmentActivity,
  private val pageSpace: Float,
) : Function3<ColumnScope, Composer, Int, Unit> {

  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  override operator fun invoke(
    it: ColumnScope,
    composer: Composer,
    changed: Int
  ) {
    // Nothing changed since the last composition: reuse the previous content
    if (changed and 0x51 == 0x10 && composer.skipping) {
      // Skipping returns before the trace start, so no unmatched trace end is emitted.
      composer.skipToGroupEnd()
      return
    }
    // Trace markers are emitted only while tracing is recording; this start pairs with the end
    // after the layout.
    if (isTraceInProgress()) {
      traceEventStart(
        -1478877511,
        changed,
        -1,
        "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:289)"
      )
    }
    // The box takes 90% of the incoming maximum height. When that height is unbounded,
    // fillMaxHeight has no effect, and the 1.dp minimum keeps the box from measuring at zero
    // height.
    Box(
      Modifier
        .defaultMinSize(minHeight = 1.dp)
        .fillMaxHeight(.9f),
    ) {
      Column(
        Modifier
          .fillMaxWidth()
          .align(Alignment.TopCenter),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        showToolbar(
          scope = coroutineScope,
          sheetState = sheetState,
        )
        // Full width plus a 1:1 ratio makes the box square: on a 360dp-wide sheet it is 360dp
        // tall.
        Box(
          modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
          contentAlignment = Alignment.TopStart,
        ) {
          // Page index no maps to stickers[no]; the image data is looked up in lastStickerNames by
          // that key, so a missing key gives null data. A tap reports the key, not the looked-up
          // value.
          HorizontalPager(
            count = stickers.size,
            state = pagerState,
          ) { no ->
            Image(
              painter = rememberImagePainter(
                data = lastStickerNames[stickers[no]],
              ),
              contentDescription = null,
              modifier = Modifier.clickable { onPageClick(stickers[no]) },
            )
          }
        }
        ComposeAdBanner(
          adUnitId = "spb1",
          adLoader2 = adLoader,
          isBackgroundPop = true,
        )
        // An empty Box with only a height serves as a fixed 15.dp gap.
        Box(modifier = Modifier.height(15.dp))

        // Reading newBookmarkName.value and showBusy.value here makes composition re-run when they
        // change. The same holders are passed as objects to the handlers, so the handlers and this
        // layout share one state.
        showActionButton(
          name = bookmarkName,
          isLoading = newBookmarkName.value,
          isFavourite = isBusy,
          addBookmarkLoading = showBusy.value,
          isAdPending = loading,
          onClick = BookClickHandler(
            name = bookmarkName,
            isFavouriteBookmark = isAdPending,
            scope = coroutineScope,
            isLoading = newBookmarkName,
            stickers = stickers,
            sheetState = sheetState,
            onShareOptionClicked = onBookmarkNameChanged,
            pagerState = pagerState,
            editorState = editorState
          ),
          onShareClicked = PageLinkClickHandler(
            pageUrls = lastStickerNames,
            stickerName = bookmarkName,
            activity = activity
          ),
          onBookmarkNameChanged = BookmarkNameChangeHandler(
            scope = coroutineScope,
            name = bookmarkName,
            state = showBusy,
          ),
        )
        Box(modifier = Modifier.height(20.dp))
        // The strip keeps its own scroll position in listState but shares pagerState and
        // onPageClick with the pager above.
        LazyRow(
          modifier = Modifier.fillMaxWidth(),
          state = listState,
          contentPadding = PaddingValues(
            start = 8.dp,
            end = 8.dp,
          ),
          content = LazyRowContentBuilder(
            onSelect = onPageClick,
            page = dirty,
            list = stickers,
            scope = coroutineScope,
            labels = lastStickerNames,
            pagerState = pagerState,
            previewSize = pageSpace
          ),
        )
      }
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
