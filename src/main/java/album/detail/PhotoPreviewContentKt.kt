/*
 * Shows gallery photos in a swipeable square pager with a banner ad, an add button and a thumbnail
 * strip below. The pager and the strip stay in step both ways: a LaunchedEffect scrolls the strip
 * to the pager's current page, and tapping a thumbnail animates the pager. The caller owns both
 * PagerState and LazyListState, and index i of dataList is both page i and thumbnail i. onAdd
 * renders the current photo to a 512x512 image on the IO dispatcher and saves it under a name
 * derived from an MD5 hash. It then builds a pack from that file name and either requests the pack
 * edit or shows a success toast, and any failure in that stage ends in a failure toast.
 */
@file:OptIn(ExperimentalFoundationApi::class, ExperimentalGlideComposeApi::class)

package album.detail

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.AppContext
import sticker.cloud.PackListener
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.style.sticker.R
import com.bratelio.sticker.moudle.search.compose.AdLoader
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import app.dialog2.ProgressDialog
import sticker.helper.LocalPackChecker
import sticker.helper.PackBoxHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sticker3.ObservableHelper
import theme.SelectedBorderColor
import app.util.BitmapUtils
import app.util.ToastUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

/**
 * Lays out the preview sheet; onCloseClick is forwarded to Toolbar, where a null value makes the
 * close button do nothing.
 */
@Composable
fun PhotoPreviewContent(
    dataList: List<GalleryPhotoData>,
    pagerState: PagerState,
    bannerAdViewModel: AdLoader,
    rowListState: LazyListState,
    onCloseClick: (() -> Unit)? = null
) {
    val coroutineScope = rememberCoroutineScope()
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // The cast yields null when the composition's context is not a FragmentActivity, and that
    // nullable value is passed unchanged into onAdd.
    val activity = LocalContext.current as? FragmentActivity

    // Keyed on pagerState, so the collector restarts only if a different state object is passed
    // in; distinctUntilChanged stops repeated emissions of the same page from re-triggering the
    // scroll animation.
    LaunchedEffect(pagerState) {
        snapshotFlow {
            pagerState.currentPage
        }.distinctUntilChanged().collect {
            // Page index is used directly as the row item index, which holds because pager pages
            // and row items are both built from dataList in the same order.
            rowListState.animateScrollToItem(it)
        }
    }
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 1.dp)
            .fillMaxHeight(0.9f) // Fill 90% of the available height
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            Toolbar(onCloseClick)
            // The inner column scrolls on its own, so pager, banner, button and strip can be
            // taller than the 90% box without being cut off.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                // Square area: the pager's height equals the full width, so a 360dp wide screen
                // gives a 360dp tall preview.
                Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
                    HorizontalPager(
                        state = pagerState,
                    ) { index ->
                        GlideImage(
                            model = dataList.getOrNull(index)?.uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // skipLifecycle is set to true; the "spb1" identifier and the AdLoader instance
                // are passed straight through to ComposeAdBanner.
                ComposeAdBanner(
                    pid = "spb1",
                    adLoader = bannerAdViewModel,
                    skipLifecycle = true
                )
                Box(
                    modifier = Modifier
                        .padding(vertical = 10.dp, horizontal = 15.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colorResource(R.color.colorAccent))
                        .clickable {
                            // onAdd reads pagerState.currentPage when the click happens, so it
                            // acts on whichever photo is showing at that moment.
                            onAdd(dataList, pagerState, coroutineScope, activity)
                        }
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Center),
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
                            "Add to WhatsApp",
                            style = TextStyle(
                                textAlign = TextAlign.Center,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                color = Color.White
                            )
                        )
                    }
                }
                // Shares rowListState with the LaunchedEffect above, which is what lets a page
                // change scroll this strip.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = rowListState,
                    contentPadding = PaddingValues(start = 8.dp, end = 8.dp)
                ) {
                    itemsIndexed(dataList) { index, item ->
                        Box(
                            modifier = Modifier
                                .size(100.dp)
                                .padding(4.dp)
                                .clickable {
                                    // The pager scroll changes currentPage, which in turn drives
                                    // the strip's own scroll through the effect, so one tap moves
                                    // both.
                                    coroutineScope.launch {
                                        pagerState.animateScrollToPage(
                                            index
                                        )
                                    }
                                }
                        ) {
                            // Passing currentPage reads pager state during composition, so every
                            // thumbnail recomposes on a page change and the border moves to the
                            // new selection.
                            StickerRowItem(
                                Modifier.fillMaxSize(),
                                item.uri,
                                pagerState.currentPage,
                                index
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Fixed 40dp header with a centered title and a close button pinned to the right edge.
 */
@Composable
private fun Toolbar(onCloseClick: (() -> Unit)? = null) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(Color(0xFFF2F2F2))
        .height(40.dp)) {
        androidx.compose.material.Text(
            stringResource(id = R.string.main_stickers),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        TextButton(
            onClick = { onCloseClick?.invoke() }, modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Text("✕", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF373737))
        }
    }
}

/**
 * One thumbnail cell; it draws the selection border only when index equals currentPage.
 */
@Composable
private fun StickerRowItem(modifier: Modifier = Modifier,uri: Uri,currentPage: Int, index:Int) {
    val density = LocalDensity.current
    // The stroke width is converted once per composition; at a density of 2.0 it comes to 12
    // pixels.
    val strokeWidth = with(density) { 6.dp.toPx() } // 边线宽度
    Card(modifier = modifier.fillMaxSize(), shape = RectangleShape) {
        GlideImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // Drawing the image first and the lines afterwards keeps the border on top of
                    // the picture.
                    drawContent()
                    // Each stroke is centered on the coordinate it is given, so along an edge only
                    // half of the stroke width falls inside the image area.
                    if (currentPage == index) {// 绘制四边边线的路径
                        val color = SelectedBorderColor
                        drawLine(
                            color,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            strokeWidth = strokeWidth
                        ) // 上边
                        drawLine(
                            color,
                            start = Offset(size.width, 0f),
                            end = Offset(size.width, size.width),
                            strokeWidth = strokeWidth
                        ) // 右边
                        drawLine(
                            color,
                            start = Offset(0f, 0f),
                            end = Offset(0f, size.height),
                            strokeWidth = strokeWidth
                        ) // 左边
                        drawLine(
                            color,
                            start = Offset(0f, size.height),
                            end = Offset(size.height, size.height),
                            strokeWidth = strokeWidth
                        ) // 下边
                    }
                },
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Stage one, on IO, makes a sticker file from the current photo; stage two, back on the launching
 * scope, turns that file name into a pack and reports the outcome.
 */
private fun onAdd(dataList: List<GalleryPhotoData>, pagerState: PagerState, coroutineScope: CoroutineScope, activity: FragmentActivity?) {
    // An empty list or an out-of-range page gives null, and then nothing is launched and no dialog
    // is shown.
    val photo = dataList.getOrNull(pagerState.currentPage)
    photo?.let {
        coroutineScope.launch {
            // The progress dialog appears before the blocking work starts, so the user sees it
            // during the bitmap load.
            ProgressDialog.showDefault(activity)
            // Glide's submit().get() blocks until the bitmap is ready, so it must run off the main
            // thread; any exception in this block becomes a null identifier through getOrNull.
            val identifier = withContext(Dispatchers.IO) {
                runCatching {
                    val details = Glide.with(AppContext.get())
                        .asBitmap()
                        .load(it.uri)
                        .centerCrop()
                        .submit(512, 512)
                        .get()
                    // The compressed bytes are written and hashed as they are, so the same photo
                    // yields the same name and overwrites the earlier file; the result is
                    // "sticker_gallery_" plus 32 hex characters plus ".webp".
                    ByteArrayOutputStream().use {
                        BitmapUtils.compress(details, it, 100f)
                        val bytes = it.toByteArray()
                        val md5Hex = bytes.md5Hex()
                        val identifier = "sticker_gallery_$md5Hex"
                        val file = File(AppContext.get().filesDir, "$identifier.webp")
                        file.writeBytes(bytes)
                        file.name
                    }
                }.getOrNull()
            }
            runCatching {
                ProgressDialog.dismissDelayed(activity, 5000)
                // A null identifier from a failed first stage, or a null pack, throws at the !!
                // operator and ends in the onFailure branch below.
                val loadPack = PackBoxHelper.buildPacksFromPaths(identifier!!)!!
                // If the pack is not reported as installed, the edit request is made; otherwise
                // success is shown at once.
                if (LocalPackChecker.isInstalled(AppContext.get(), loadPack.identifier).not()) {
                    ObservableHelper.requestEditStickerPack(activity, loadPack, object :
                        PackListener.TransferListener {
                        // onSuccess is the only callback with a body, so a started, progressing,
                        // failed or cancelled transfer shows no message here.
                        override fun onSuccess() {
                            ToastUtils.showShortRes(
                                activity!!,
                                R.string.added_successfully
                            )
                        }

                        override fun onStart() {
                        }

                        override fun onProgress(progress: Long, size: Long) {
                        }

                        override fun onError(status: Int, description: String?) {
                        }

                        override fun onCancel() {
                        }

                        override fun onComplete() {
                        }
                    })
                } else {
                    // Already-installed packs get the same success message as a fresh add.
                    ToastUtils.showShortRes(
                        activity!!,
                        R.string.added_successfully
                    )
                }

            }.onFailure {
                // Uses the application context rather than the nullable activity, so this toast
                // does not depend on the activity being present.
                ToastUtils.showShortRes(
                    AppContext.get(),
                    R.string.download_failed
                )
            }
        }
    }
}

/**
 * MD5 gives a 16-byte digest, which toHex turns into a 32-character lowercase string.
 */
private fun ByteArray.md5Hex(): String {
    return MessageDigest.getInstance("MD5").digest(this).toHex()
}

/**
 * Each byte becomes two lowercase hex digits with zero padding; negative bytes print as their
 * unsigned value, so bytes 10 and -1 give "0aff".
 */
private fun ByteArray.toHex(): String {
    return joinToString("") {
        "%02x".format(it)
    }
}
