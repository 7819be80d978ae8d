/*
 * Handles a tap on a gallery image. It logs the tap, defers the work through AppInitializer.post,
 * then calls the optional callback and starts a crop task built for the image's uri.
 */
package kit.gallery

import android.content.Context
import analytics2.EventTracker
import androidx.fragment.app.FragmentActivity
import app.util.ImagePicker
import media.UriChecker
import sticker.helper.AppInitializer

/**
 * Click action of a gallery image: logs the click and opens the crop screen for the image.
 */
internal class OpenCutterAction(
    private val activity: FragmentActivity?,
    private val fragment: KitMainCenterGalleryFragment?,
    private val onClick: ((ScannerImageData) -> Unit)?,
    private val scannerImageData: ScannerImageData,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // With no activity nothing is logged; with no fragment only the first event is logged.
        val currentActivity = activity ?: return
        EventTracker.logEventWithParams("Main_Make_Item_Click", hashMapOf("portal" to "NGallery"))
        val currentFragment = fragment ?: return
        EventTracker.logEventWithParams("NGallery_Cut_Open", hashMapOf("portal" to "GalleryTab"))
        // The callback and the crop start run in the posted block, not inside this call.
        AppInitializer.post { openCutterOnMainThread(currentActivity, currentFragment) }
    }

    private fun openCutterOnMainThread(
        currentActivity: FragmentActivity,
        currentFragment: KitMainCenterGalleryFragment,
    ) {
        onClick?.invoke(scannerImageData)

        val uri = scannerImageData.uri
        // The hint is requested only when the uri is neither a local file nor in app storage.
        val shouldShowHint = !UriChecker.isLocalFile(context, uri) && !UriChecker.isInAppStorage(context, uri)

        val pendingTask = ImagePicker.buildCropForCache(uri, shouldShowHint)
        // buildCropForCache may return null, and then no crop screen opens.
        pendingTask?.start(currentActivity, currentFragment)
    }
}
