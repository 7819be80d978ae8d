/*
 * Fills a lazy grid with one cell per favorite sticker id, reading the shared snapshot list, map
 * and flag so that changes to them recompose the cells. invoke registers ids.size items and hands
 * every cell to one FavoriteGridItemContent. That object looks up each cell's id, its sticker and
 * its selection state. It wires three actions: a tap loads the sticker, and a long press toggles
 * selection while refusing to mix animated and static stickers. A detail tap opens the bottom
 * sheet and pages the pager to the same index.
 */
package app.mine.favorites

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import analytics2.EventTracker
import app.AppContext
import app.util.ToastUtils
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.pager.PagerState

class FavoritesGridBuilder(
    private val ids: SnapshotStateList<String>,
    private val selected: SnapshotStateList<String>,
    private val stickers: SnapshotStateMap<String, OnlineSticker>,
    private val flag: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val pagerState: PagerState,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(grid: LazyGridScope) {
        val itemContent = FavoritesGridBuilder.FavoriteGridItemContent(
            ids = ids,
            selected = selected,
            stickers = stickers,
            flag = flag,
            scope = scope,
            sheetState = sheetState,
            pagerState = pagerState
        )
        // count is read from ids when the grid is built. Each item lambda runs with
        // LazyGridItemScope as its receiver and passes it on as this.
        grid.items(
            count = ids.size,
            contentType = FavoritesGridBuilder.ItemKeyLookup(ids),
            itemContent = { index -> itemContent.invoke(this, index) }
        )
    }

    // Content type of a grid item; every item shares the same (null) type.
    private class ItemKeyLookup(private val ids: List<String>) : Function1<Int, Any?> {
        override fun invoke(index: Int): Any? {
            // The value read is unused, but the lookup still throws for an index outside ids.
            ids[index]
            return null
        }
    }

    private class FavoriteGridItemContent(
        private val ids: List<String>,
        private val selected: SnapshotStateList<String>,
        private val stickers: SnapshotStateMap<String, OnlineSticker>,
        private val flag: MutableState<Boolean>,
        private val scope: CoroutineScope,
        private val sheetState: ModalBottomSheetState,
        private val pagerState: PagerState,
    ) {
        @Composable
        fun invoke(item: LazyGridItemScope, index: Int) {
            val stickerId = ids[index]
            val isSelected = selected.contains(stickerId)
            // getFavorite receives only flag and not the index.
            val isFavorite = getFavorite(flag)
            // May be null while the sticker for this id is not yet in the map.
            val sticker = stickers[stickerId]
            // Unlike the long-press action, this is not remembered, so a new LoadStickerAction is
            // built on every recomposition of the cell.
            val onClick = LoadStickerAction(scope, stickers, stickerId)
            // The toggle is rebuilt only when the map, the id or the selection list instance
            // changes.
            val onLongClick = remember(stickers, stickerId, selected) {
                FavoritesGridBuilder.GarroBexToggle(stickers, stickerId, selected)
            }
            showStickerItem(
                id = stickerId,
                selected = isSelected,
                isFavorite = isFavorite,
                sticker = sticker,
                onClick = onClick,
                onLongClick = onLongClick,
                onDetailClick = FavoriteDetailClick(
                    scope = scope,
                    sheetState = sheetState,
                    pagerState = pagerState,
                    index = index
                )
            )
        }
    }

    private class GarroBexToggle(
        private val stickers: SnapshotStateMap<String, OnlineSticker>,
        private val s: String,
        private val selected: SnapshotStateList<String>,
    ) : Function0<Unit> {
        override fun invoke() {
            // A long press on a sticker that is not yet loaded does nothing.
            val sticker = stickers[s] ?: return
            if (selected.isNotEmpty()) {
                // The first selected sticker decides the kind the selection holds. If it is
                // missing from the map, the press is ignored.
                val firstSelectedStickerId = selected.first()
                val sticker2 = stickers[firstSelectedStickerId] ?: return
                // Compares the animated-or-static kinds. For example, a first selection with anim
                // 3 and a tapped sticker with anim 0 gives true != false, so the toast shows and
                // nothing toggles.
                if (sticker2.anim > 0 != sticker.anim > 0) {
                    ToastUtils.showShortText(
                        AppContext.getContext(),
                        "Can not mix anim and static stickers"
                    )
                    return
                }
            }

            // Reached only when the selection is empty or the tapped sticker matches the first
            // one's kind, so deselecting passes through the same check.
            if (selected.contains(s)) {
                selected.remove(s)
            } else {
                selected.add(s)
            }
        }
    }

    private class FavoriteDetailClick(
        private val scope: CoroutineScope,
        private val sheetState: ModalBottomSheetState,
        private val pagerState: PagerState,
        private val index: Int,
    ) : Function0<Unit> {
        override fun invoke() {
            // Both events are logged on every tap, even when the sheet is already open.
            EventTracker.logEvent("Mine_Favorite_Sticker_Detail_Item")
            EventTracker.logEvent("Bookmark_Sticker_Detail_Item_Tap")
            scope.launch {
                ShowSheetAndScrollSuspend(
                    sheetState = sheetState,
                    pagerState = pagerState,
                    index = index
                ).invoke()
            }
        }

        private class ShowSheetAndScrollSuspend(
            private val sheetState: ModalBottomSheetState,
            private val pagerState: PagerState,
            private val index: Int,
        ) {
            suspend operator fun invoke() {
                // An open sheet makes the whole call a no-op, so the pager is not moved under it.
                if (sheetState.isVisible) return
                // show suspends until the sheet is shown. The scroll therefore runs afterwards,
                // and the grid index is used directly as the page index.
                sheetState.show()
                pagerState.scrollToPage(index)
            }
        }
    }
}
