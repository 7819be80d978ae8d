/*
 * Composable function object that draws the favorites screen in a Scaffold, building its top bar,
 * grid content and click handlers from separate objects that share the same snapshot states. While
 * loadingState is true a centered placeholder replaces the three-column grid of the original ids.
 * The bottom panel and the optional dialog are drawn over either branch. Because the states are
 * read during composition, any change to them recomposes this content.
 */
package app.mine.favorites

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.bratelio.sticker.pojo.OnlineSticker
import fq.n0_2
import bookmark.detail.BookmarkShareUiState
import ui.pager.PagerState

/**
 * Every state comes from the caller and none is created here, so the states last only as long as
 * the caller keeps them.
 */
class FavoritesScaffoldLambda(
    private val onBack: () -> Unit,
    private val original: SnapshotStateList<String>,
    private val favoriteState: MutableState<Boolean>,
    private val selected: SnapshotStateList<String>,
    private val name: String,
    private val loadingState: MutableState<Boolean>,
    private val stickerMap: SnapshotStateMap<String, OnlineSticker>,
    private val scope: n0_2,
    private val sheetState: ModalBottomSheetState,
    private val pagerState: PagerState,
    private val activity: Activity,
    private val flagState: MutableState<Boolean>,
    private val shareSheetState: ModalBottomSheetState,
    private val shareState: MutableState<BookmarkShareUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Scaffold passes contentPadding for its bars, and applying it to the outer Box keeps the
        // grid and panel from sitting under them.
        Scaffold(
            topBar =
                FavoritesTopBar(
                    onBack,
                    original,
                    favoriteState,
                    selected,
                    name,
                ),
            bottomBar = ComposableSingletons2.bottomBar,
            content = { contentPadding ->
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .padding(contentPadding),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The loading flag picks the branch: while it is true only the placeholder is
                    // composed, and no grid items exist until it turns false.
                    if (loadingState.value) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            showStickerBlank(
                                modifier = Modifier.align(Alignment.Center),
                                name = name,
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // GridCells.Fixed(3) gives exactly three columns whatever the width.
                            // The items come from FavoritesGridBuilder, which gets the same lists,
                            // sticker map and sheet and pager states.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(3),
                                content =
                                    FavoritesGridBuilder(
                                        original,
                                        selected,
                                        stickerMap,
                                        favoriteState,
                                        scope,
                                        sheetState,
                                        pagerState,
                                    ),
                            )
                        }
                    }
                    // Drawn after the branch so it lies on top, aligned to the bottom of the same
                    // Box. isLongClicked is true only above two selections, e.g. 3 gives true and
                    // 2 gives false. hasData is false for an empty original list.
                    showBottomPanel(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter),
                        isLongClicked = selected.size > 2,
                        hasData = original.size > 0,
                        isFavorited = favoriteState.value,
                        addBookmark = AddBookmarkClick(scope, activity, flagState, name, selected),
                        sharePack = ShareStickerClick(scope, shareSheetState, original, name, shareState),
                    )

                    // The dialog is composed only while flagState is true, and this is the same
                    // state handed to AddBookmarkClick above.
                    if (flagState.value) {
                        Dialog(
                            onDismissRequest = NoOpClick(),
                            content = ComposableSingletons2.dialogContent,
                        )
                    }
                }
            },
        )
    }
}
