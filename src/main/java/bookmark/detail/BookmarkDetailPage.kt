/*
 * Shows one bookmark's stickers in a pager, wrapped in an edit bottom sheet and a share bottom
 * sheet, and builds the data the share sheet shows. The page reads the bookmark, its sticker
 * previews and an ownership flag from the view model as Compose state. It re-fetches on every
 * ON_RESUME and whenever the edit sheet asks for a refresh. Selection, sheet and pager state are
 * held here and handed down to the scaffold, so the panels share one copy. createAndAddSticker
 * runs in a coroutine and delivers its result only by setting the shared share state.
 */
package bookmark.detail

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.lifecycle.viewmodel.compose.viewModel
import analytics2.EventTracker
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import app.extensions.noRippleClickable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ToastUtils
import ui.pager.rememberPagerState
import app.AppContext
import app.collection.CollectionRepository
import image.NetworkImage
import app.deeplink2.DynamicLinks
import app.sticker.api.BookmarkApiHelper

/**
 * The view model is keyed by the bookmark id, so each id gets its own instance from the owner's
 * store and its own factory.
 */
@Composable
fun BookmarkDetailPage(
    id: String,
    viewModel: BookmarkDetailViewModel = viewModel(key = id, factory = BookmarkDetailViewModelFactory(id)),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onClose: (() -> Unit)? = null
) {
    // A safe cast, so this is null rather than a crash when the context is not an Activity.
    val activity = LocalContext.current as? Activity
    // The selection and dialog flags use remember, not rememberSaveable, so they reset on a
    // configuration change.
    val selecting = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }
    val selectedItems = remember { mutableStateListOf<String>() }
    // This stays null until createAndAddSticker fills it in, and it is read by both the share
    // sheet and the scaffold.
    val shareUiState = remember {
        mutableStateOf<BookmarkShareUiState?>(null)
    }
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Because skipHalfExpanded is set, the sheet only moves between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )
    val stickers = viewModel.previews.collectAsState()
    // This is rebuilt on every recomposition in the same order as the previews, so a pager page
    // index also indexes this list.
    val stickerIds = stickers.value.map { it.id }

    val bookmarkState = viewModel.bookmarkState.collectAsState()
    val isOwner = viewModel.isOwner.collectAsState()
    val previewsEmpty = viewModel.previewsEmpty.collectAsState()
    // The title is empty while the bookmark has not loaded.
    val name = bookmarkState.value?.name ?: ""
    // Maps each sticker id to its original image URL and skips stickers whose original is null or
    // blank. For example, with stickers a("u1") and b(""), the map is {a: "u1"}. derivedStateOf
    // reads the stickers state, so the map is rebuilt when the previews change, not on every
    // recomposition.
    val imageUrlMap = remember(id) {
        derivedStateOf {
            val map = HashMap<String, String>()
            stickers.value.forEach {
                if (!it.original.isNullOrBlank()) {
                    map[it.id] = it.original!!
                }
            }
            map
        }
    }
    // The edit sheet has its own state, so it opens and closes independently of the share sheet.
    val editSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )
    // Keyed on Unit, this logs once each time the page enters composition, not on recompositions.
    LaunchedEffect(Unit) {
        EventTracker.logEvent("Bookmark_Sticker_Detail_Show")
    }
    // The edit sheet is the outer layer and the share sheet sits inside it, with the scaffold
    // innermost.
    bookmarkEditSheet(
        sheetState = editSheetState,
        pagerState = pagerState,
        imageUrlMap = imageUrlMap.value,
        stickerIds = stickerIds,
        isOwner = isOwner.value,
        selectMode = true,
        onRefresh = { viewModel.fetch() },
    ) {
        showShareSheet(sheetState, shareUiState.value) {
            // BookmarkDetailScaffoldLambda returns a composable lambda, and the trailing ()
            // invokes it right away in this scope.
            BookmarkDetailScaffoldLambda(
                onBack = onClose,
                index = pagerState.currentPage,
                options = stickerIds,
                toggled = selecting,
                selectedStickers = selectedItems,
                title = name,
                enabled = previewsEmpty,
                bookmark = bookmarkState,
                coroutineScope = scope,
                addSheetState = editSheetState,
                pagerState = pagerState,
                activity = activity,
                showDialog = showDialog,
                shareSheetState = sheetState,
                visible = isOwner,
                shareInfo = shareUiState
            )()
        }
    }
    // Keyed on the lifecycle owner, so a new owner removes the old observer and registers a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.fetch()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops the lifecycle from keeping this observer, and
        // through it the view model, after the page leaves composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * A bottom panel of up to two full-width buttons. The green open button fades in and out with
 * visible and is disabled unless enabled is true. The blue select button is composed only when
 * showSelectButton is true.
 */
@Composable
internal fun BottomPanel(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    showSelectButton: Boolean = false,
    visible: Boolean = true,
    onOpenClick: () -> Unit,
    onSelectClick: () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 33.5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(visible) {
            Button(
                onClick = onOpenClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                enabled = enabled,
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF008940)),
                content = BookmarkDetailComposables.whatsAppButtonLambda
            )
        }
        // The spacers remain even when both buttons are absent, so the panel keeps its height.
        Box(modifier = Modifier.height(15.dp))
        if (showSelectButton) {
            Button(
                onClick = onSelectClick,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF5DA8FF)),
                content = BookmarkDetailComposables.shareButtonLambda
            )
        }
        Box(modifier = Modifier.height(20.dp))
    }
}

/**
 * The empty-state view, with the given name inserted as is into the message.
 */
@Composable
internal fun StickerBlank(modifier: Modifier = Modifier, name: String) {
    Box(
        modifier = modifier
            .fillMaxWidth()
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
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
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
 * A square sticker cell. A tap on the cell calls onSelectClick when selected is true and
 * onDeselectClick otherwise. The check icon appears only when selected is true, and checked
 * decides its tint: blue when true, grey when false.
 */
@Composable
internal fun StickerItem(
    modifier: Modifier = Modifier,
    checked: Boolean,
    selected: Boolean,
    sticker: OnlineBookmarkSticker? = null,
    onSelectClick: (() -> Unit)? = null,
    onDeselectClick: (() -> Unit)? = null
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable(onClick = {
                if (selected) {
                    onSelectClick?.invoke()
                } else {
                    onDeselectClick?.invoke()
                }
            }),
        contentAlignment = Alignment.TopStart
    ) {
        // NetworkImage is called even when there is no sticker, and the placeholder below is drawn
        // over it.
        NetworkImage(sticker?.thumbnail, Modifier.fillMaxSize())
        // Placeholder background while there is no sticker to show
        if (sticker == null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.sticker_bg))
            )
        }
        if (selected) {
            // The icon's own click handler calls onSelectClick without a ripple, separately from
            // the cell's handler.
            Image(
                painter = painterResource(id = R.drawable.ic_bookmark_check_circle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .noRippleClickable { onSelectClick?.invoke() },
                colorFilter = ColorFilter.tint(Color(if (checked) 0xFF1777FF else 0xFFA5A5A5))
            )
        }
    }
}

/**
 * Returns at once after launching the work in scope, and the result arrives only by setting
 * shareUiState. An owner creates a new online bookmark from the local collection found by slug. A
 * non-owner reuses the bookmark already loaded. Each failure in the owner path hides the sheet if
 * it is visible and shows a toast.
 */
internal fun createAndAddSticker(
    scope: CoroutineScope,
    selectedIds: List<String>,
    slug: String,
    sheetState: ModalBottomSheetState,
    isOwner: State<Boolean>,
    bookmarkState: State<OnlineBookmark?>,
    shareUiState: MutableState<BookmarkShareUiState?>,
) {
    scope.launch {
        // An empty selection does nothing: no toast, and the sheet stays as it is.
        if (selectedIds.isEmpty()) return@launch
        if (isOwner.value) {
            if (selectedIds.isEmpty()) return@launch
            // The slug is looked up as a local collection. A missing collection or a blank name
            // ends the work with the failure toast.
            val name = CollectionRepository.instance.findCollectionByName(slug)?.name
            if (name.isNullOrBlank()) {
                if (sheetState.isVisible) {
                    sheetState.hide()
                }
                ToastUtils.showLong("Failed to share")
                return@launch
            }
            // The network call runs on the IO dispatcher, and the sheet and state updates
            // afterwards resume in the caller's scope.
            val bookmark = withContext(Dispatchers.IO) { createOnlineBookmark(name) }
            if (bookmark == null) {
                if (sheetState.isVisible) {
                    sheetState.hide()
                }
                ToastUtils.showLong("Failed to share")
                return@launch
            }
            // A missing short id becomes an empty string, which skips link creation and leaves the
            // link empty.
            val shortId = bookmark.shortId ?: ""
            val shortPreviewUrl = if (shortId.isBlank()) {
                ""
            } else {
                withContext(Dispatchers.IO) { createShareLink(shortId, name) }
            }
            // In the owner path the sharer shown is the signed-in user.
            val currentUser = UserCenter.getInstance().currentUser
            val userName: String = currentUser.name
            val previews = bookmark.previews
            // Uses the first preview's thumbnail, or an empty string when there are no previews.
            // For example, an empty preview list gives "".
            val thumbnail = if ((previews?.size ?: 0) > 0) {
                bookmark.previews?.get(0)?.thumbnail ?: ""
            } else {
                ""
            }
            // The name is the slug, not the collection name, and count is the number of selected
            // ids, not the bookmark's preview count.
            shareUiState.value = BookmarkShareUiState(
                name = slug,
                count = selectedIds.size,
                userName = userName,
                shortId = shortId,
                link = shortPreviewUrl,
                preview = thumbnail
            )
        } else {
            // A non-owner can share only once the bookmark has loaded.
            if (bookmarkState.value == null) return@launch
            val shortId = bookmarkState.value?.shortId ?: ""
            val shortPreviewUrl = if (shortId.isBlank()) {
                ""
            } else {
                withContext(Dispatchers.IO) {
                    createShareLink(shortId, bookmarkState.value?.name ?: "")
                }
            }
            // In this path the author's name is shown instead of the current user's.
            shareUiState.value = BookmarkShareUiState(
                name = slug,
                count = selectedIds.size,
                userName = bookmarkState.value?.authorInfo?.name ?: "",
                shortId = shortId,
                link = shortPreviewUrl,
                preview = bookmarkState.value?.previews?.firstOrNull()?.thumbnail ?: ""
            )
        }
    }
}

/** Creates the online bookmark that shares the local collection [name]; null when that fails. */
private suspend fun createOnlineBookmark(name: String): OnlineBookmark? =
    BookmarkApiHelper.createBookmark(null, name)

/** The share link of the bookmark [shortId] ([name] stands in when there is no short id). */
private fun createShareLink(shortId: String, name: String): String =
    DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, name, shortId).second ?: ""
