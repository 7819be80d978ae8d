/*
 * Draws one gallery grid cell and handles taps on its camera tile. The cell shows an image
 * thumbnail loaded through Glide, or the camera tile when the item is the take-photo placeholder.
 * Tapping the tile logs an event, then either asks the fragment for the camera permission or tells
 * the fragment to open the camera.
 */
package kit.gallery

import android.net.Uri
import analytics2.EventTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.style.sticker.R
import sticker.helper.PermissionChecker

/**
 * Gallery grid cell content: the camera tile for an empty/camera placeholder, and the thumbnail
 * otherwise.
 */
internal class GalleryItemContent(
    private val scannerImageData: ScannerImageData,
    private val fragment: KitMainCenterGalleryFragment?,
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke() {
        // The thumbnail is drawn unless both checks fail: a cell with Uri.EMPTY and path
        // "TakePhoto" gets the camera tile, while a cell with Uri.EMPTY and any other path still
        // takes this branch.
        if (scannerImageData.uri != Uri.EMPTY || scannerImageData.path != "TakePhoto") {
            Box(modifier = Modifier.fillMaxSize()) {
                // A light grey rounded box fills the cell behind the image, so with
                // ContentScale.Fit it shows in any space the image leaves around itself.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFF7F7F7), RoundedCornerShape(8.dp))
                ) {}
                // Glide loads from the uri's string form and shows the new_sticker_bg colour until
                // the load finishes.
                GlideImage(
                    model = scannerImageData.uri.toString(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    loading = placeholder(R.color.new_sticker_bg),
                )
            }
            // Returning here keeps the camera tile from also being drawn over the thumbnail.
            return
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp)
                .clickable(onClick = CameraCaptureAction(fragment))
        ) {
            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = R.drawable.bg_gallery),
                contentDescription = null,
            )
            Image(
                modifier = Modifier.align(Alignment.Center),
                painter = painterResource(id = R.drawable.ic_take_photo),
                contentDescription = null,
            )
        }
    }

    /**
     * Camera tile tap handler: requests the camera permission through the fragment while it is still
     * needed, otherwise launches the capture via the fragment.
     */
    class CameraCaptureAction(
        private val fragment: KitMainCenterGalleryFragment?,
    ) : () -> Unit {
        override fun invoke() {
            EventTracker.logEvent("Main_MakeList_Camera_Click")
            // The click is logged first, so it is counted even when there is no fragment or the
            // fragment has no context and nothing else happens.
            val currentFragment = fragment ?: return
            val context = currentFragment.context
            if (context == null) {
                return
            }
            // 0 is PackageManager.PERMISSION_GRANTED. The permission is requested only when
            // PermissionChecker.hasPermission returns true and the runtime check says the
            // permission is not granted. In every other case the camera opens directly.
            if (PermissionChecker.hasPermission("android.permission.CAMERA") &&
                ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0
            ) {
                // The result comes back to the fragment's permission callback under request code
                // 20001.
                currentFragment.requestPermissions(arrayOf("android.permission.CAMERA"), 20001)
            } else {
                currentFragment.launchCamera()
            }
        }
    }
}
