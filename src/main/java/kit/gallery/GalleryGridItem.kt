/*
 * Renders one cell of a lazy grid backed by paged feed items. Items that are still null or are not
 * type 0 go to the ad renderer. Type-0 items carrying image data become a square rounded card
 * whose side padding depends on the item's column. Tapping the card runs an `OpenCutterAction`
 * built from the activity, fragment, click callback and image data. `renderItem` is an extension
 * on `LazyGridItemScope`, so it can only be called from inside a lazy grid's item content.
 */
package kit.gallery

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import app.extensions.debouncedClickable

class GalleryGridItem(
    private val items: LazyPagingItems<FeedItem>,
    private val context: Context,
    private val activity: FragmentActivity,
    private val fragment: KitMainCenterGalleryFragment?,
    private val onItemClick: (ScannerImageData) -> Unit
) {
    @Composable
    fun LazyGridItemScope.renderItem(index: Int) {
        // Indexing `LazyPagingItems` also reports the access to paging, which can trigger loading
        // the next page; it yields null for a slot that is not loaded yet.
        val item = items[index]
        // Type 0 carries a gallery image; everything else goes to the ad renderer
        if (item == null || item.type != 0) {
            renderAdItem(item, context)
            return
        }
        // If a type-0 item has no data, the cell renders nothing.
        val scannerImageData = item.data as ScannerImageData? ?: return

        // Outer columns get the wider gap on their outer edge
        val (leftPadding, rightPadding) = when (item.position?.rem(3)) {
            0 -> 20.dp to 4.dp
            1 -> 12.dp to 12.dp
            2 -> 4.dp to 20.dp
            else -> 0.dp to 0.dp
        }

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = leftPadding, end = rightPadding).weight(1f)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable(
                        enabled = true,
                        onClick = OpenCutterAction(activity, fragment, onItemClick, scannerImageData, context)
                    )
            ) {
                // The content object is built for this image and fragment, then invoked as the
                // card's body.
                GalleryItemContent(scannerImageData, fragment).invoke()
            }
        }
    }
}
