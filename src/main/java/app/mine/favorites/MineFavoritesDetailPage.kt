/*
 * Shows one named favorites collection as a four-column grid of stickers, reloading its ids
 * through fetchData each time the lifecycle owner reaches ON_RESUME. Edit mode lets taps toggle
 * ids in selectedIds, and a reload drops selections whose ids have disappeared. Sticker details
 * arrive per item into originalUrlMap as each cell composes. The Scaffold sits inside the share
 * sheet, which sits inside the edit sheet, so both sheets wrap the grid and share the same
 * remembered state holders. The bottom panel's first button builds a BookmarkShareUiState through
 * createAndAddSticker, and its second button opens the edit sheet.
 */
package app.mine.favorites

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.AppContext
import app.util.ToastUtils
import app.collection.CollectionRepository
import bookmark.detail.bookmarkEditSheet
import bookmark.detail.showShareSheet
import bookmark.detail.BookmarkShareUiState
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import app.compose.scroll.StickerImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.pager.rememberPagerState

@Composable
fun MineFavoritesDetailPage(
    name: String,
    subtitle: String = "",
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onBack: (() -> Unit)? = null
) {
    // The safe cast yields null when the context is not an Activity, and in that case the first
    // bottom button's action returns without doing anything.
    val activityContext = LocalContext.current as? Activity
    // Ordered sticker ids of the collection, cleared and refilled by each fetchData call; both the
    // grid and the edit sheet read this same list.
    val ids = remember { mutableStateListOf<String>() }
    // Passed to the edit sheet as isOwner; the restart action sets it false before opening the
    // sheet and back to true once show() returns.
    val sheetEnabled = remember { mutableStateOf(true) }
    // Set only by fetchData, true when the last fetch returned no ids; it hides the grid, makes
    // the blank view opaque and shows the second bottom button.
    val empty = remember { mutableStateOf(false) }
    val isEditMode = remember { mutableStateOf(false) }
    // Enables the first bottom button; it starts false and the only place that sets it true is the
    // restart action.
    val isFavorite = remember { mutableStateOf(false) }
    // Ids picked in edit mode; the click handler checks contains before add, so an id is never
    // stored twice.
    val selectedIds = remember { mutableStateListOf<String>() }
    // Stays null until createAndAddSticker completes every step, and is then handed to
    // showShareSheet.
    val shareInfo = remember { mutableStateOf<BookmarkShareUiState?>(null) }
    // Keyed by sticker id; each grid item passes this map to LoadStickerAction, and an id with no
    // entry makes StickerItem draw a placeholder box.
    val originalUrlMap = remember {
        mutableStateMapOf<String, OnlineSticker>()
    }
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Each sheet has its own state so they open and close independently; skipHalfExpanded makes
    // show() go straight to the expanded state.
    val shareSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    val editSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Reading originalUrlMap inside derivedStateOf means the id-to-original map is rebuilt only
    // when the map's entries change, and keying remember on name rebuilds the derivation for a new
    // collection. For example, {"a" -> sticker whose original is "x"} yields {"a": "x"}.
    val originalUrlTextMap = remember(name) {
        derivedStateOf {
            val map = HashMap<String, String>()
            originalUrlMap.forEach { (title, sticker) ->
                map[title] = sticker.original
            }
            map
        }
    }
    // onRefresh reruns fetchData so that changes made in the edit sheet show up in ids and prune
    // stale selections.
    bookmarkEditSheet(
        sheetState = editSheetState,
        pagerState = pagerState,
        imageUrlMap = originalUrlTextMap.value,
        stickerIds = ids,
        isOwner = sheetEnabled.value,
        selectMode = true,
        onRefresh = {
            fetchData(
                scope,
                ids,
                selectedIds,
                name,
                empty
            )
        }
    ) {
        showShareSheet(
            shareSheetState,
            shareInfo.value
        ) {
            Scaffold(
                topBar = {
                    FavoritesTopBar(onBack, 0, ids, isEditMode, selectedIds, name)
                },
                bottomBar = {
                    BottomPanel(
                        enabled = isFavorite.value,
                        showRestart = empty.value,
                        visible = isEditMode.value,
                        onDismiss = {
                            if (activityContext == null) {
                                return@BottomPanel
                            }
                            createAndAddSticker(
                                scope,
                                selectedIds,
                                name,
                                shareSheetState,
                                shareInfo
                            )
                        }
                    ) {
                        // Trailing lambda is BottomPanel's onRestart. show() suspends until the
                        // sheet finishes opening, so isOwner stays false for the whole animation.
                        sheetEnabled.value = false
                        isFavorite.value = true
                        scope.launch {
                            editSheetState.show()
                            sheetEnabled.value = true
                        }
                    }
                }
            ) {
                // The alpha keeps the blank view laid out but invisible while the collection has
                // items, so it only shows when empty is true.
                AnimatedVisibility(isEditMode.value) {
                    StickerBlank(
                        modifier = Modifier
                            .padding(top = 40.dp)
                            .alpha(if (empty.value) 1f else 0f),
                        name
                    )
                }
                // When empty turns true the grid animates out and only the blank view can remain.
                AnimatedVisibility(!empty.value) {
                    LazyVerticalGrid(
                        modifier = Modifier.padding(bottom = 50.dp),
                        columns = GridCells.Fixed(4),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        itemsIndexed(
                            items = ids,
                            key = { index, it -> it.hashCode() }
                        ) { index, item ->
                            StickerItem(
                                modifier = Modifier,
                                item,
                                selectedIds.contains(item),
                                isEditMode.value,
                                originalUrlMap[item],
                                onShown = LoadStickerAction(scope, originalUrlMap, item),
                                onSelectedClick = {
                                    if (selectedIds.contains(item)) {
                                        selectedIds.remove(item)
                                    } else {
                                        selectedIds.add(item)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
    // Keyed on lifecycleOwner, so a new owner removes the old observer and registers a fresh one.
    // A lifecycle that is already resumed sends ON_RESUME to a newly added observer, which also
    // gives the first load.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                fetchData(scope, ids, selectedIds, name, empty)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops fetches from being launched into a scope that has
        // left composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * The repository task runs on Dispatchers.IO, and the results are applied back on the scope's own
 * dispatcher, so snapshot lists are only changed there. Example: ids [a,b,c] with selected [b,d]
 * and a result of [a,b] leaves ids [a,b], empty false and selected [b].
 */
private fun fetchData(
    scope: CoroutineScope,
    ids: SnapshotStateList<String>,
    selectedIds: SnapshotStateList<String>,
    name: String,
    empty: MutableState<Boolean>
) {
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            FetchStickerNamesTask(name)(this)
        }

        ids.clear()
        ids.addAll(result)
        empty.value = ids.isEmpty()
        // Stale ids are gathered first and removed afterward, so selectedIds is not changed while
        // forEach is still walking it.
        val removedList = ArrayList<String>()
        selectedIds.forEach {
            if (!ids.contains(it)) {
                removedList.add(it)
            }
        }
        selectedIds.removeAll(removedList)
    }
}

/**
 * Builds share data from the selected stickers: it looks up the collection by name, loads its
 * bookmark, fetches a link when there is a short id, then publishes a BookmarkShareUiState. A
 * missing collection id or a null bookmark hides a visible share sheet, shows a toast and stops.
 */
private fun createAndAddSticker(
    scope: CoroutineScope,
    selectedIds: SnapshotStateList<String>,
    name: String,
    shareSheetState: ModalBottomSheetState,
    shareInfo: MutableState<BookmarkShareUiState?>
) {
    scope.launch {
        // With nothing selected the action is silently ignored, and shareInfo keeps its previous
        // value.
        if (selectedIds.isEmpty()) {
            return@launch
        }
        val collection = CollectionRepository.instance.findCollectionByName(name)
        val id = collection?.id
        if (id.isNullOrBlank()) {
            if (shareSheetState.isVisible) shareSheetState.hide()
            ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
            return@launch
        }
        val fRes = withContext(Dispatchers.IO) {
            FetchBookmarkTask(id)(this)
        }
        if (fRes == null) {
            if (shareSheetState.isVisible) shareSheetState.hide()
            ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
            return@launch
        }

        // A missing shortId becomes "", which skips the link fetch and leaves link as "".
        val shortLink = fRes.shortId ?: ""
        val url = if (shortLink.isBlank()) {
            ""
        } else {
            withContext(Dispatchers.IO) {
                FetchLinkTask(
                    id,
                    shortLink
                )(this)
            }
        }
        val bookmarkName = name
        // The count is the number of selected ids at this moment, not the size of the collection.
        val bookmarkCount = selectedIds.size
        val userName = UserCenter.getInstance().currentUser.name
        // Uses the thumbnail of the first preview, or "" when there are no previews.
        val thumb = fRes.previews?.firstOrNull()?.thumbnail ?: ""

        // Assigning a new value recomposes showShareSheet with it; this function never calls
        // show() on the share sheet itself.
        shareInfo.value = BookmarkShareUiState(
            name = bookmarkName,
            count = bookmarkCount,
            userName = userName,
            shortId = shortLink,
            link = url,
            preview = thumb
        )
    }
}

/**
 * One square grid cell. It draws the sticker's medium thumbnail, or a placeholder background while
 * there is no sticker data. In edit mode it adds a tinted check badge, and a tap anywhere toggles
 * the selection.
 */
@Composable
internal fun StickerItem(
    modifier: Modifier = Modifier,
    key: String,
    isSelected: Boolean,
    isEditMode: Boolean,
    originalUrlMapItem: OnlineSticker? = null,
    onShown: (() -> Unit)? = null,
    onSelectedClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // onShown runs once for each key when the cell enters composition; a lazy grid cell scrolled
    // out and back in composes again, so it runs again.
    LaunchedEffect(key) {
        onShown?.invoke()
    }
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable {
                // The same tap means selection in edit mode and onClick otherwise; this page
                // passes no onClick, so taps outside edit mode do nothing.
                if (isEditMode) {
                    onSelectedClick?.invoke()
                } else {
                    onClick?.invoke()
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        StickerImage(
            url = originalUrlMapItem?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            modifier = Modifier.fillMaxSize()
        )
        // The placeholder is drawn on top of the image, covering it until the map has an entry for
        // this id.
        if (originalUrlMapItem == null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.sticker_bg))
            )
        }
        if (isEditMode) {
            Image(
                painter = painterResource(id = R.drawable.ic_bookmark_check_circle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    // click without ripple
                    .composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onSelectedClick?.invoke()
                        }
                    },
                colorFilter = ColorFilter.tint(
                    Color(
                        if (isSelected) {
                            0xFF1777FF
                        } else {
                            0xFFA5A5A5
                        }
                    )
                )
            )
        }
    }
}

/**
 * The empty-state message naming the collection; its caller controls visibility through alpha.
 */
@Composable
private fun StickerBlank(
    modifier: Modifier = Modifier,
    name: String
) {
    Box(
        modifier = modifier.fillMaxWidth()
            .padding(bottom = 40.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.width(146.dp),
                colorFilter = ColorFilter.tint(
                    Color(
                        0xFFEAEAEA
                    )
                )
            )
            Box(modifier = Modifier.height(13.dp))
            Text(
                text = "No Stickers in $name favorites yet",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF999999),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * The first button appears only while visible is true (edit mode) and can be pressed only when
 * enabled. The second button is composed only when showRestart is true. Fixed spacers keep the
 * panel's height steady, and both buttons have empty content lambdas.
 */
@Composable
private fun BottomPanel(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    showRestart: Boolean = false,
    visible: Boolean = true,
    onDismiss: () -> Unit,
    onRestart: () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 33.5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(visible) {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                enabled = enabled,
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF008940))
            ) {}
        }
        Box(modifier = Modifier.height(15.dp))
        if (showRestart) {
            Button(
                onClick = onRestart,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF5DA8FF))
            ) {}
        }
        Box(modifier = Modifier.height(20.dp))
    }
}
