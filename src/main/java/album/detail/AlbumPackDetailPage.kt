/*
 * Renders an album pack detail screen: a scaffolded photo list, plus a modal bottom sheet that
 * previews the same photos in a pager, and the dialog flow that builds a sticker pack from the
 * selection and hands it off. AlbumPackDetailPage collects the view model's photo and related-pack
 * flows, and the pager reads its page count from the photo state so it follows the list as it
 * loads. Sheet visibility drives the banner ad, both when the sheet settles and on lifecycle
 * resume or pause. showSimulateDownloadDialog replaces any dialog under the same tag; once shown,
 * that dialog generates a pack and passes it to downloadPack, whose listener maps cancel, error
 * and success onto the dialog.
 */
package album.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import analytics2.EventTracker
import ad.manager.AdManager
import app.ad2.AdConfig
import app.sticker.anim.StickerPackUiHelper
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.search.compose.AdBannerViewModelFactory
import com.bratelio.sticker.moudle.search.compose.AdLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import sticker.cloud.PackListener
import app.sticker3.ObservableHelper.requestEditStickerPack
import theme.PrimaryColor

@Composable
fun AlbumPackDetailPage(id:String){
    // Screen-scoped view model; photos and relateds hold the view model's initial values until
    // fetchDetail and fetchRelateds below fill them.
    val viewModel:AlbumPackDetailViewModel= viewModel()
    val packList = viewModel.photos.collectAsState()
    val recommendList = viewModel.relateds.collectAsState()
    val activity = LocalContext.current as? FragmentActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The pageCount lambda is read again on each query, so when photos arrive after fetchDetail
    // the pager grows without being recreated.
    val pagerState = rememberPagerState(
        pageCount = {
            packList.getPackList().size
        }
    )
    // Two separate list states keep the sheet's preview row and the main list scrolling
    // independently; packListState is the one the dialog callbacks scroll to selectedIndex.
    val previewListState = rememberLazyListState()
    val packListState = rememberLazyListState()
    val adInfo2 = AdConfig.getAdInfo("spb1")
    // Banner view model built by a factory from the same ad info; the effects below show it only
    // while the sheet is visible.
    val bannerAdViewModel = viewModel<AdLoader>(
        factory = AdBannerViewModelFactory(adInfo2)
    )
    // Enabled only while the sheet is visible, so back first closes the sheet and otherwise falls
    // through to default back handling.
    BackHandler(bottomSheetState.isVisible) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
    // Keyed on currentValue, so this runs on every settled sheet state, including the initial
    // Hidden, which hides the banner on first composition; each opening logs the preview event.
    LaunchedEffect(bottomSheetState.currentValue) {
        if (!bottomSheetState.isVisible) {
            bannerAdViewModel.hide()
        } else {
            EventTracker.logEventDefault("StickerPreview_Open")
            bannerAdViewModel.show()
        }
    }
    // Re-registers if lifecycleOwner changes, and onDispose removes the observer so it does not
    // outlive the screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                AdManager.getInstance().loadAd(AdConfig.getAdInfo("spb1"), AdConfig.getAdInfo("pdd1"))
                // The sheet state is read when the event fires, so returning to the app re-shows
                // the banner only if the sheet is still open; a closed sheet keeps it hidden.
                if (bottomSheetState.isVisible) {
                    bannerAdViewModel.show()
                }
            } else if (event == Lifecycle.Event.ON_PAUSE && bottomSheetState.isVisible) {
                bannerAdViewModel.hide()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Unit key makes this run once per entry into composition; a new id while the page stays
    // composed does not start another fetch.
    LaunchedEffect(Unit) {
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("pac1"))
        viewModel.fetchDetail(id)
        viewModel.fetchRelateds()
    }
    ModalBottomSheetLayout(
        sheetContent = {
            PhotoPreviewContent(
                dataList = packList.getPackList(),
                pagerState = pagerState,
                bannerAdViewModel = bannerAdViewModel,
                rowListState = previewListState,
                onCloseClick = {
                    coroutineScope.launch {
                        // hide() is a suspending animation, so it has to run inside the remembered
                        // coroutine scope.
                        bottomSheetState.hide()
                    }
                }
            )
        },
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp
        ),
    ) {
        Scaffold(
            topBar = {
                TopAppBarContent(activity).invoke()
            }
        ) { innerPadding -> 
            PackDetailContent(
                padding = innerPadding,
                listState = packListState,
                photos = packList,
                viewModel = viewModel,
                scope = coroutineScope,
                pagerState = pagerState,
                sheetState = bottomSheetState,
                onlinePacks = recommendList,
                activity = activity
            )
        }
    }

}

@Composable
fun AddButton(modifier: Modifier = Modifier,onClick:(()->Unit)?=null) {
    // The whole 48dp rounded box is the click target; with a null onClick it still takes clicks
    // but does nothing.
    Box(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(PrimaryColor)
            .clickable {
                onClick?.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.icon_album_detail_add),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .width(18.dp)
                    .height(18.dp),
                contentScale = ContentScale.FillBounds
            )
            Text(
                text = stringResource(R.string.add_to_whatsapp),
                style = TextStyle(
                    color = Color(0xFFFFFFFF),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                )
            )
        }

    }
}

/**
 * Does nothing when activity is null; the view model, scope and list state are passed through so a
 * retry can rebuild the same dialog.
 */
fun showSimulateDownloadDialog(
    activity: FragmentActivity?,
    viewModel: AlbumPackDetailViewModel,
    coroutineScope: CoroutineScope,
    packListState: LazyListState
) {
    activity?.let {
        val tagDialog =
            it.supportFragmentManager.findFragmentByTag(
                "SimulateDownloadDialog"
            )
        // Dismisses any dialog already registered under this tag so only one is shown;
        // dismissAllowingStateLoss avoids failing after the activity state has been saved.
        if (tagDialog != null) {
            val dialog: SimulateDownloadDialog? =
                tagDialog as? SimulateDownloadDialog
            dialog?.dismissAllowingStateLoss()
        }
        val dialog: SimulateDownloadDialog =
            SimulateDownloadDialog.newInstance(
                SimulateDownloadDialog.Type2.PACK
            )
        dialog.setOnLaterClick {
            // selectedIndex of -1 means no selection, in which case neither the event nor the
            // scroll happens.
            if (viewModel.selectedIndex != -1) {
                EventTracker.logEventWithParams(
                    "PackDetail_Dlg_Seemore_Click",
                    mapOf(
                        "portal" to "Add_succDLG"
                    )
                )
                coroutineScope.launch {
                    packListState.animateScrollToItem(viewModel.selectedIndex)
                }
            }
        }
        dialog.setOnShownCallback {
            coroutineScope.launch {
                // Takes the first value of the generated pack flow; if the flow ends without one
                // or emits null, the dialog shows failure and nothing is downloaded.
                val pack = viewModel.generatePack().firstOrNull() ?: return@launch dialog.showFail()
                downloadPack(it, pack, dialog)
            }
        }
        // Retry dismisses this dialog and opens a fresh one, whose shown callback generates the
        // pack again.
        dialog.setOnPrimaryClick {
            dialog.dismissAllowingStateLoss()
            // Show a fresh dialog for the next attempt
            showSimulateDownloadDialog(it, viewModel, coroutineScope, packListState)
        }
        dialog.setOnCloseCallback {
            // Scrolling on close needs both the recommend mode to be 1 and a selection; for
            // example, mode 1 with selectedIndex 3 scrolls the list to item 3.
            if (StickerPackUiHelper.smoothRecommend.mode == 1 && viewModel.selectedIndex != -1) {
                coroutineScope.launch {
                    packListState.animateScrollToItem(viewModel.selectedIndex)
                }
            }
        }
        dialog.show(
            it.supportFragmentManager,
            "SimulateDownloadDialog"
        )
    }
}

/**
 * Only terminal outcomes update the dialog: start, progress and complete are ignored, cancel
 * resets the add, error shows failure and success shows the success state.
 */
internal fun downloadPack(
    activity: FragmentActivity,
    pack: StickerPack,
    dialog: SimulateDownloadDialog
) {
    requestEditStickerPack(activity, pack, object :
        PackListener.TransferListener {
        override fun onComplete() {
        }

        override fun onProgress(cur: Long, total: Long) {
        }

        override fun onStart() {
        }

        override fun onCancel() {
            dialog.cancelAdd()
        }

        override fun onError(errorCode: Int, errorDetail: String?) {
            dialog.showFail()
        }

        override fun onSuccess() {
            dialog.showSuccess(true)
        }
    })
}

/**
 * Reading State.value inside composition subscribes the caller, so changes to the photo list
 * trigger recomposition.
 */
private fun State<List<GalleryPhotoData>>.getPackList() = value


private fun State<List<OnlineStickerPack>>.getRecommendList() = value
