/*
 * Shows a gallery page in Compose that stays blank until its lifecycle owner first reaches
 * resumed. After that it shows one of two states. If gallery read permission is granted, it shows
 * a paged three-column grid with pull-to-refresh. Otherwise it shows a prompt with an allow
 * button, and it asks for the permission once by itself. The composable state
 * trackGalleryPermissionLogged links the two branches, so the success event is logged once for a
 * grant made during this visit. renderAdItem inflates an ad binding and, based on the AdItem's
 * loader and loading flags, renders a loaded ad, shows a skeleton, or starts an ad load.
 */
package kit.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.AppContext
import app.ui.item.AdItem
import app.ad2.AdRenderer
import ad.manager.AdManager
import analytics2.EventTracker
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.style.sticker.R
import databinding.AdItemBinding
import sticker.helper.GalleryPermission

/**
 * The lifecycle gate runs before anything else, so the permission state, launchers and paging
 * collection are created only after the first resume. fragment is passed to each cell only if it
 * is a KitMainCenterGalleryFragment, and onImageClick receives every cell click.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterialApi::class)
@Composable
fun renderKitMainCenterGalleryPage(
    fragment: Fragment? = null,
    modifier: Modifier = Modifier,
    onImageClick: ((ScannerImageData) -> Unit)? = null
) {
    // Resolved from the nearest ViewModelStoreOwner, so its pagedImages flow survives
    // recomposition and configuration changes of that owner.
    val viewModel: ImageScannerViewModel = viewModel()
    // Only ever goes from false to true. A later pause does not hide the page again, but leaving
    // the composition resets it.
    var isResumed by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the owner, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        // A lifecycle that is already resumed brings a newly added observer up to its current
        // state, so ON_RESUME also arrives right away in that case.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && !isResumed) {
                isResumed = true
            }
        }
        //添加生命周期观察者到LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            //移除生命周期观察者
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    //非前台不渲染
    if (!isResumed) {
        // Empty placeholder that fills the space; the return skips every remember and effect below
        // until resume.
        Box(
            modifier = Modifier
                .fillMaxSize()
        )
        return
    }

    //初始化数据
    val context = LocalContext.current
    val density = LocalDensity.current
    // The navigation bar inset in pixels, converted to dp; for example, 48px at density 2 gives
    // 24dp, so the grid's bottom padding becomes 112dp.
    val bottomDp = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
    //权限处理
    val galleryPermissions = GalleryPermission.getGalleryPermission()[0]
    val galleryPermissionState = rememberPermissionState(galleryPermissions)
    val activity: FragmentActivity? = LocalContext.current as? FragmentActivity
    //發送埋點（僅在本次進入後才獲得權限時）
    var trackGalleryPermissionLogged by remember {
        // Captured once, at the first composition after resume, and set again only when the
        // button's launcher logs the grant itself. It is false
        // only when the permission was missing on entry, so the success event fires only for a
        // grant obtained during this visit.
        mutableStateOf(galleryPermissionState.status is PermissionStatus.Granted)
    }
    // The status is observed state, so a grant made from either launcher recomposes into this
    // branch.
    if (galleryPermissionState.status is PermissionStatus.Granted) {
        // The flag stays false here when the auto request granted the permission, so this branch
        // logs the plain event. A grant from the button already logged the event with the portal
        // and set the flag.
        if (!trackGalleryPermissionLogged) {
            // Keyed on Unit, so it fires once each time this branch enters the composition.
            LaunchedEffect(Unit){
                EventTracker.trackEvent("Gallery_Permission_Succ")
            }
        }
        // Reading itemCount and loadState from this object is what makes the grid recompose as
        // pages load.
        val pagingItems = viewModel.pagedImages.collectAsLazyPagingItems()
        // Mirrors the refresh load state; onRefresh only asks paging to refresh, and the indicator
        // turns on when the effect below sees Loading.
        var refreshing by remember { mutableStateOf(false) }
        val pullRefreshState = rememberPullRefreshState(
            refreshing = refreshing,
            onRefresh = {
                pagingItems.refresh()
            }
        )
        // Lets the grid take part in the nested scrolling of a hosting View parent.
        val nestedScrollInterop = rememberNestedScrollInteropConnection()

        //监听刷新状态
        LaunchedEffect(pagingItems.loadState.refresh) {
            // Reruns on every change of the refresh state, so the spinner stops on NotLoading or
            // Error.
            refreshing = pagingItems.loadState.refresh is LoadState.Loading
        }
        //列表显示已允许权限的图片
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
                .nestedScroll(nestedScrollInterop),
            contentPadding = PaddingValues(
                top = 20.dp - 4.dp,
                bottom = 88.dp + bottomDp
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keys come from each item's hashCode, so a cell keeps its state while items shift, as
            // long as that hash stays the same.
            items(
                count = pagingItems.itemCount,
                key = pagingItems.itemKey { item -> item.hashCode() },
                span = { index: Int ->
                    // Ad cells (type 1) take the whole row, images one column.
                    if (pagingItems.peek(index)?.type == 1) {
                        // A type-1 item fills all three columns, so it sits alone on its row.
                        GridItemSpan(3)
                    } else {
                        GridItemSpan(1)
                    }
                },
                contentType = pagingItems.itemContentType { item -> item::class }
            ) { index ->
                // Each cell (an image or an ad) is drawn by GalleryGridItem.
                GalleryGridItem(pagingItems, context, activity!!, fragment as? KitMainCenterGalleryFragment) {
                    // With no onImageClick set, clicks on an image do nothing.
                    onImageClick?.invoke(it)
                }.run { renderItem(index) }
            }
        }
    } else {
        // Result of the allow button; it is the only path that sets the logging flag.
        val getContent = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                EventTracker.logEventWithParams("Gallery_Permission_Succ", mapOf("portal" to "Make"))
                // Setting the flag stops the granted branch's effect from logging the same grant a
                // second time.
                trackGalleryPermissionLogged = true
            } else {
                //被拒绝且不再提示时引导到设置页
                val shouldWeShowAlert = galleryPermissionState.status.shouldShowRationale
                if (!shouldWeShowAlert) {
                    // The package URI built from the application's package name opens this app's
                    // own details page.
                    activity?.startActivity(
                            Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + AppContext.getContext().packageName)
                            )
                    )
                }
            }
        }
        // The result is ignored; a grant is picked up through galleryPermissionState instead.
        val autoRequest = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }
        //进入页面时自动请求一次权限
        LaunchedEffect(Unit) {
            // Runs once per entry into this branch, asking for the same permission that the button
            // requests.
            autoRequest.launch(GalleryPermission.getGalleryPermission()[0])
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Space above the prompt.
            Box(modifier = Modifier.height(24.dp))
            renderGalleryPermissionBlack(
                modifier = modifier,
                portal = "Make",
                onClick = {
                    getContent.launch(GalleryPermission.getGalleryPermission()[0])
                }
            )
            // Space below the prompt.
            Box(modifier = Modifier.height(60.dp))
        }
    }
}

/**
 * Empty state: an illustration, a title, a centered subtitle, and an outlined allow button. A null
 * onClick makes the button do nothing.
 */
@Composable
fun renderGalleryPermissionBlack(
    modifier: Modifier = Modifier,
    portal: String = "Make",
    onClick: (() -> Unit)? = null
) {
    // Full-width box holding the centered column.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fixed 126 by 80 dp illustration with no content description, so accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.gallery_permission_blank),
                contentDescription = null,
                modifier = Modifier
                    .width(126.dp)
                    .height(80.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Box(modifier = Modifier.height(16.dp))
            // Title text from resources in semibold.
            Text(
                text = stringResource(R.string.permission_confirm_title),
                style = TextStyle(
                    color = Color(0xFF605D66),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_semibold))
                )
            )
            Box(modifier = Modifier.height(4.dp))
            // The 20dp side padding keeps the centered subtitle off the screen edges when it
            // wraps.
            Text(
                text = stringResource(R.string.permission_confirm_subtitle),
                modifier = Modifier.padding(horizontal = 20.dp),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_regular)),
                    textAlign = TextAlign.Center
                )
            )
            // Gap before the button.
            Box(modifier = Modifier.height(20.dp))
            //无水波纹点击的授权按钮
            Box(
                modifier = Modifier
                    .border(
                        1.dp,
                        colorResource(R.color.color_1AD685),
                        RoundedCornerShape(100.dp)
                    )
                    .width(182.dp)
                    .height(38.dp)
                    .composed {
                        // composed gives remember a composition scope inside the modifier, so each
                        // use gets its own interaction source.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // A null callback is a no-op.
                            onClick?.invoke()
                        }
                    }
            ) {
                // Label centered inside the 182 by 38 dp pill; the 100dp corner radius is clamped
                // to half the height.
                Text(
                    text = stringResource(R.string.allow),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(R.color.color_1ad685),
                    fontFamily = FontFamily(Font(R.font.opensans_b_bold))
                )
            }
        }
    }
}

/**
 * readyToRender is remembered before the null return and passed to each AdRetryListener created
 * below.
 */
@Composable
fun renderAdItem(feedItem: FeedItem?, context: Context) {
    val readyToRender = remember { mutableStateOf(true) }
    // A null feed item renders nothing.
    if (feedItem == null) return
    //有广告
    val adItem = feedItem.data as AdItem?
    val pid = adItem!!.adInfo.pid
    // The binding is inflated once, and this update block runs again on each recomposition, so the
    // state checks below are repeated each time.
    AndroidViewBinding(AdItemBinding::inflate, modifier = Modifier.fillMaxWidth()) {
        // There are three states: the ad has a loader and is rendered, a load is in flight and the
        // skeleton shows, or no load has started and the skeleton shows while one is started.
        if (adItem.hasAdLoader()) {
            //渲染数据
            adLoading.visibility = View.GONE
            adView.visibility = View.VISIBLE
            val banner =
                View.inflate(context, R.layout.ads_banner_content, null)
            // Cleared before rendering, so only the fresh banner stays attached to adView.
            adView.removeAllViews()
            AdRenderer.render(context, adView, banner, adItem.adLoader, pid)
            // Asks the card to measure again after its content changes.
            cardView.requestLayout()
        } else if (adItem.isAdLoading) {
            //显示广告位骨架屏
            adLoading.visibility = View.VISIBLE
            // Drops any earlier banner while the skeleton shows.
            adView.removeAllViews()
        } else if (!adItem.isAdLoading) {
            //显示广告位骨架屏
            adLoading.visibility = View.VISIBLE
            adView.removeAllViews()
            //加载广告
            //每个请求加载广告的回调
            val adListener = AdRetryListener(pid, adItem, readyToRender)
            // A new AdRetryListener with this pid, item and readyToRender goes with each load
            // request made through the AdManager instance.
            AdManager.getInstance().loadAd(adItem.adInfo, adListener)
        }
    }
}
