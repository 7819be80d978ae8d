/*
 * Shows the gallery albums on the mine screen, gated on the gallery read permission. When the
 * permission is granted, PhotoAlbumList collects paged albums from GalleryViewModel, reloads them
 * on every resume and draws each as a PhotoAlbumItem. Each item loads its own images through
 * onFetchData and opens the album detail page when tapped. Without the permission, the list asks
 * for it once on the first resume and shows GalleryPermissionBlack, whose button asks again and
 * can send the user to the app's system settings. isFirstIn is shared between the two branches'
 * effects and is saved, so the automatic request is not repeated after recreation.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.util2.Logger
import album.detail.GalleryViewModel
import album.detail.MediaAlbum
import album.detail.ScannerImageData
import analytics2.EventTracker
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.style.sticker.R
import sticker.helper.GalleryPermission
import app.AppContext

/**
 * Placeholder for a missing gallery permission: an illustration, a title, a subtitle and an
 * outlined pill button. A tap on the button logs Gallery_Permission_Allow_Click tagged with
 * portal, then calls onAllow. If onAllow is null, the tap is only logged.
 */
@Composable
fun GalleryPermissionBlack(
    modifier: Modifier = Modifier,
    portal: String = "Make",
    onAllow: (() -> Unit)? = null,
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Image(
                painter = painterResource(id = R.drawable.gallery_permission_blank),
                contentDescription = null,
                modifier = Modifier
                    .width(126.dp)
                    .height(80.dp)
                    .align(Alignment.CenterHorizontally)
            )
            // Empty Boxes with only a height act as fixed vertical gaps between the elements.
            Box(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.permission_confirm_title),
                style = TextStyle(
                    color = Color(0xFF605D66),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_semibold))
                )
            )
            Box(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.permission_confirm_subtitle),
                modifier = Modifier.padding(horizontal = 20.dp),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_regular)),
                    textAlign = TextAlign.Center,
                )
            )
            Box(modifier = Modifier.height(20.dp))
            // A 100.dp corner radius on a 38.dp-high box is clamped to half the height, which is
            // 19.dp, so the border has fully round ends.
            Box(
                Modifier
                    .border(
                        1.dp,
                        colorResource(R.color.mine_primary_color),
                        RoundedCornerShape(100.dp)
                    )
                    .width(182.dp)
                    .height(38.dp)
                    .composed {
                        // Clickable without ripple indication
                        val interactionSource = remember { MutableInteractionSource() }
                        // composed gives the modifier its own composition scope, so the
                        // interaction source is remembered per button and not created anew on each
                        // recomposition.
                        clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                EventTracker.logEventWithParams(
                                    "Gallery_Permission_Allow_Click",
                                    mapOf("portal" to portal)
                                )
                                onAllow?.invoke()
                            },
                        )
                    }) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = R.string.allow),
                    color = colorResource(id = R.color.mine_primary_color),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(
                        Font(R.font.opensans_b_bold)
                    ),
                )
            }
        }
    }
}

/**
 * Card for one album, showing its name, the number of images fetched for it and up to five square
 * thumbnails.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoAlbumItem(
    modifier: Modifier = Modifier,
    mediaAlbum: MediaAlbum,
    onFetchData: ((MediaAlbum) -> List<ScannerImageData>)? = null,
    onClick: ((MediaAlbum) -> Unit)? = null,
) {
    // Holds the images fetched for this album. The count text and the thumbnail row both read it,
    // so they recompose when it changes.
    val scannerImageDatas: SnapshotStateList<ScannerImageData> = remember {
        mutableStateListOf()
    }
    // Keyed on the album id, so the fetch runs again only when a different album is bound to this
    // item, not on every recomposition.
    LaunchedEffect(mediaAlbum.id) {
        // The callback is a plain, non-suspending function, so it runs inside the effect's
        // coroutine with no thread switch here. A null callback leaves the list empty: the count
        // reads 0 and all five tiles stay blank.
        onFetchData?.let { l ->
            runCatching {
                val list = l.invoke(mediaAlbum)
                // The list is cleared before adding, so a fetch replaces the old result instead of
                // appending to it. If invoke throws, neither line runs, the previous images stay
                // and the failure is only logged.
                scannerImageDatas.clear()
                scannerImageDatas.addAll(list)
            }.onFailure {
                Logger.e("PhotoAlbumItem", "onFetchData", it)
            }
        }
    }
    Box(modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        // The whole card is the click target, and the album itself is passed to onClick. A null
        // onClick makes the tap do nothing.
        Box(
            Modifier
                .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { onClick?.invoke(mediaAlbum) }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.compose.material3.Text(
                        modifier = Modifier.padding(end = 4.dp),
                        text = mediaAlbum.name.toString(),
                        style = TextStyle(
                            color = Color(0xFF322F37),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(500),
                            letterSpacing = 0.15.sp
                        )
                    )
                    // The count is the size of whatever onFetchData returned, not a field of the
                    // album. For example, 12 fetched images show "12 Stickers" even though only
                    // five thumbnails are drawn.
                    androidx.compose.material3.Text(
                        text = "${scannerImageDatas.size} Stickers",
                        style = TextStyle(
                            color = Color(0xFF938F99),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center,
                        )
                    )
                    // This weighted empty Box takes up the remaining width, which keeps both texts
                    // at the start of the row.
                    Box(modifier = Modifier.weight(1f))
                }
                Box(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Always exactly five equal-width square tiles. The four 9.dp gaps are taken
                    // out of the row width before the width is split.
                    repeat(5) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(3.5.dp))
                        ) {
                            // Tiles past the end of the list stay as empty clipped boxes. For
                            // example, 3 images give three thumbnails and two blank slots. Crop
                            // fills each square tile.
                            scannerImageDatas.getOrNull(it)?.let { scannerImageData ->
                                GlideImage(
                                    model = scannerImageData.uri,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }

                    }
                }
            }
        }
    }
}

/**
 * Entry point. It chooses between the album list and the permission placeholder based on the
 * current permission status.
 */
@Composable
fun PhotoAlbumList(modifier: Modifier = Modifier, viewModel: GalleryViewModel = viewModel()) {
    // Null if the context is not a FragmentActivity. In that case, album taps and the settings
    // redirect do nothing.
    val activity = LocalContext.current as? FragmentActivity
    // Only the first permission returned by GalleryPermission is checked and requested.
    val permission = GalleryPermission.getGalleryPermission()[0]
    val permissionState = rememberPermissionState(permission)
    // rememberSaveable keeps the flag through configuration changes and state restoration, so the
    // first-resume request is not repeated.
    val isFirstIn = rememberSaveable {
        mutableStateOf(true)
    }
    // The status is observable state, so a grant switches this composable to the list branch on
    // the next recomposition.
    if (permissionState.status == PermissionStatus.Granted) {
        val result = viewModel.albums.collectAsLazyPagingItems()
        val lifecycleOwner = LocalLifecycleOwner.current
        // The observer is removed in onDispose. This also happens when the permission branch
        // changes and this block leaves composition.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Adding an observer to an already resumed lifecycle delivers ON_RESUME right
                    // away, so this also loads on first show. After that, each return to the
                    // screen reloads, which picks up albums changed while the app was in the
                    // background.
                    result.refresh()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 100.dp)
        ) {
            // Null entries, which are paging placeholders not yet loaded, render nothing. Tapping
            // an album opens its detail page by album id.
            items(result.itemCount) { index ->
                result[index]?.let { mediaAlbum ->
                    PhotoAlbumItem(
                        mediaAlbum = mediaAlbum,
                        onFetchData = {
                            viewModel.queryImagesInBucket(it.id)
                        }
                    ) { album ->
                        activity?.let { act -> AlbumPackDetailPageActivity.start(act, album.id) }
                    }
                }
            }
        }
    } else {
        // Launcher behind the placeholder button. A grant is logged, and a denial may lead to the
        // app settings screen.
        val activityResult = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { result ->
            if (result) {
                EventTracker.logEventWithParams(
                    "Gallery_Permission_Succ",
                    mapOf("portal" to "Mine")
                )
            } else {
                // After a denial, a false rationale usually means the system will not show the
                // dialog again. The user is therefore sent to the settings page to grant the
                // permission by hand.
                if (!permissionState.status.shouldShowRationale) {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package: scheme with this app's package name targets this app's own
                    // details page.
                    val uri = Uri.parse("package:" + AppContext.getContext().packageName)
                    intent.data = uri
                    activity?.startActivity(intent)
                }
            }
        }
        // Separate launcher for the automatic request. It only logs a grant and never opens
        // settings, so a denial here just leaves the placeholder on screen.
        val firstTimeLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { result ->
            if (result) {
                EventTracker.logEventWithParams(
                    "Gallery_Permission_Succ",
                    mapOf("portal" to "Mine")
                )
            }
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner) {
            // Ask for the permission once, on the first resume
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && isFirstIn.value) {
                    // The flag is cleared before launching because the permission dialog pauses
                    // the screen, and the resume that follows would otherwise request the
                    // permission again in a loop.
                    isFirstIn.value = false
                    firstTimeLauncher.launch(GalleryPermission.getGalleryPermission()[0])
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // A single-item lazy column that holds the placeholder and its top and bottom spacing.
        LazyColumn(
            modifier = modifier.fillMaxWidth(),
        ) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(modifier = Modifier.height(24.dp))
                    // "Mine" is the portal that tags the button's click event.
                    GalleryPermissionBlack(
                        modifier,
                        "Mine",
                    ) {
                        // Uses the launcher that opens the app details screen after a denial the
                        // system will not ask about again. A grant is logged the same way.
                        activityResult.launch(GalleryPermission.getGalleryPermission()[0])
                    }
                    Box(modifier = Modifier.height(60.dp))
                }
            }
        }
    }
}
