/*
 * Builds the rows of a lazy column for the album pack detail screen. The order is a pack header, a
 * section header, the gallery photos in rows of three, and the related online packs with their own
 * header when any exist, then a footer. Photo and online lists are read from Compose State values.
 * The pager, bottom sheet and coroutine scope are only used when a photo cell is tapped. The
 * activity is only used to open a related online pack.
 */
package album.detail

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import android.view.LayoutInflater
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.binding.PackRelatedItemBinding
import app.content.ContentOpener
import app.extensions.isViewShown
import analytics2.EventTracker
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalGlideComposeApi::class)
class PackDetailListBuilder(
    private val packState: State<List<GalleryPhotoData>>,
    private val viewModel: AlbumPackDetailViewModel,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val sheetState: ModalBottomSheetState,
    private val onlinePackState: State<List<OnlineStickerPack>>,
    private val activity: FragmentActivity?,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.apply {
            // The first two items are always emitted, even when both lists are empty, so the grid
            // always starts at list index 2.
            item { AlbumPackItemContent(packState).Item(this) }
            item { sectionHeader() }
            // Three photos per row.
            val count = if (getPackList(packState).isNotEmpty()) {
                if (getPackList(packState).size % 3 == 0) {
                    getPackList(packState).size / 3
                } else {
                    getPackList(packState).size / 3 + 1
                }
            } else {
                0
            }
            items(count) { index ->
                LaunchedEffect(Unit) {
                    // Keyed on Unit, so it runs once each time a row enters composition, not on
                    // recomposition. Every row passes the same total row count.
                    MoveToPageCoroutine(viewModel, count)
                }
                val packList = getPackList(packState)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(19.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    for (j in 0 until 3) {
                        // Flat position of the cell. For example, row 2, column 1 maps to photo 7.
                        // Positions past the end of the list give null, so the last row is padded
                        // with empty cells.
                        val pack = packList.getOrNull(index * 3 + j)
                        // Equal weights keep three equal square columns even when the last row
                        // holds fewer photos.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    if (pack == null) Color.Transparent else Color(
                                        0xFFF7F7F7
                                    )
                                )
                                .clickable {
                                    // Empty padding cells are transparent and ignore taps. A photo
                                    // tap passes the row index and column, not the flat position.
                                    if (pack != null) {
                                        scope.launch {
                                            ScrollThenShowCoroutine(pagerState, index, j, sheetState)
                                        }
                                    }
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            if (pack != null) {
                                GlideImage(
                                    model = pack.uri,
                                    contentDescription = "image description",
                                    modifier = Modifier
                                        .padding(12.dp)
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(6.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                }
            }

            // The related list is read once when the builder runs, and the item count below is
            // fixed to its size at that moment.
            val onlineList = getOnlinePackList(onlinePackState)
            if (onlineList.isNotEmpty()) {
                item { onlineSectionHeader() }

                items(
                    count = onlineList.size
                ) { i ->
                    val onlinePack = onlineList[i]
                    // The view is inflated with no parent. Passing a non-null onReset lets the
                    // lazy list reuse the view for other positions, which is why the update block
                    // below rewrites every field each time.
                    AndroidView(
                        { PackRelatedItemBinding.inflate(LayoutInflater.from(it), null, false).root },
                        Modifier.fillMaxWidth(),
                        onReset = {},
                    ) { PackRelatedItemBinding.bind(it).apply {
                        title.text = onlinePack.name
                        author.text = onlinePack.authorInfo.name
                        // The flag is shown only for the first three related packs (positions 0, 1
                        // and 2).
                        fireFlag.isVisible = i in 0..<3
                        stickerCount.text = "${onlinePack.stickers.size} stickers"
                        trayIcon.setImageURI(Uri.parse(onlinePack.trayImageFile))
                        root.setOnClickListener { view ->
                            if (view.isViewShown()) return@setOnClickListener
                            EventTracker.sendEvent("PackDetail_Related_Select")
                            // The event is sent even when the activity is null, but the pack is
                            // only opened when an activity is present.
                            activity?.let { ContentOpener.openPack(it, onlinePack, "related") }
                        }
                    } }
                }
            }
            item { sectionFooter() }
        }
    }
}

private fun getPackList(state: State<List<GalleryPhotoData>>) = state.value

private fun getOnlinePackList(state: State<List<OnlineStickerPack>>) = state.value
