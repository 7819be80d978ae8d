/*
 * Renders the bookmark detail page as a composable function object that reads its snapshot states
 * during composition, so Compose recomposes it when they change. A Scaffold holds a top bar built
 * from the selection state and an inner Box that stacks either a blank view or a three-column
 * sticker grid, then the bottom panel, then a progress dialog. The selection list, the toggled
 * flag and the bookmark state are shared by the top bar, the grid and the panel's actions, so
 * stickers picked in the grid are what the add and share actions later read. The dialog shows
 * whenever showDialog is true, a flag also handed to the add action.
 */
package bookmark.detail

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
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope
import ui.pager.PagerState

/**
 * The composable content of the bookmark detail page: a scaffold with the top bar, the sticker grid
 * or a blank view, the bottom panel and a progress dialog.
 */
internal class BookmarkDetailScaffoldLambda(

    private val onBack: (() -> Unit)?,

    private val index: Int,

    private val options: List<String>,

    private val toggled: MutableState<Boolean>,

    private val selectedStickers: SnapshotStateList<String>,

    private val title: String,

    private val enabled: State<Boolean>,

    private val bookmark: State<OnlineBookmark?>,

    private val coroutineScope: CoroutineScope,

    private val addSheetState: ModalBottomSheetState,

    private val pagerState: PagerState,

    private val activity: Activity?,

    private val showDialog: MutableState<Boolean>,

    private val shareSheetState: ModalBottomSheetState,

    private val visible: State<Boolean>,

    private val shareInfo: MutableState<BookmarkShareUiState?>,
) : @Composable () -> Unit {
    /**
     * The class implements a composable function type, so an instance can go where a content
     * lambda is expected; plain fields such as title and index are fixed at construction, and only
     * the State objects bring in new values without a new instance.
     */
    @Composable
    override fun invoke() {
        // Applying the Scaffold's padding values to the inner Box keeps the content clear of the
        // top bar and of the spacer in the bottom bar slot.
        Scaffold(
            topBar = {
                TopBarContent(
                    onBack = onBack,
                    index = index,
                    items = options,
                    selecting = toggled,
                    selection = selectedStickers,
                    title = title
                )()
            },
            bottomBar = BookmarkDetailComposables.spacerLambda,
            content = { paddingValues ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    // A true enabled value composes the centered blank view showing the title, and
                    // a false one composes the grid, so only one of the two exists at a time.
                    if (enabled.value) {
                        Box(Modifier.fillMaxSize()) {
                            StickerBlank(
                                Modifier.align(Alignment.Center),
                                title
                            )
                        }
                    } else {
                        Box(Modifier.fillMaxSize()) {
                            // Fixed(3) gives exactly three columns whatever the width;
                            // BookmarkPreviewsGrid gets the same selection list and toggled flag
                            // that the top bar and bottom panel read.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(3),
                                content = {
                                    BookmarkPreviewsGrid(
                                        bookmarkState = bookmark,
                                        selectedIds = selectedStickers,
                                        flag = toggled,
                                        scope = coroutineScope,
                                        sheetState = addSheetState,
                                        pager = pagerState
                                    )
                                }
                            )
                        }
                    }
                    // Drawn after the grid or blank view in the same Box, so it sits on top of
                    // them at the bottom edge. The add button needs at least three selected
                    // stickers: two leave it disabled, three enable it.
                    BottomPanel(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        enabled = selectedStickers.size > 2,
                        showSelectButton = options.isNotEmpty(),
                        visible = toggled.value,
                        onOpenClick = AddStickerClickAction(
                            scope = coroutineScope,
                            activity = activity,
                            flag = showDialog,
                            bookmarkId = title,
                            selectedIds = selectedStickers
                        ),
                        onSelectClick = ShareBookmarkAction(
                            coroutineScope, shareSheetState, options, title, visible, bookmark, shareInfo
                        )
                    )
                    // Checked last, so the dialog is composed after the panel and stays while
                    // showDialog.value is true.
                    if (showDialog.value) {
                        Dialog(onDismissRequest = EmptyAction, content = BookmarkDetailComposables.progressLambda)
                    }
                }
            },
        )
    }
}
