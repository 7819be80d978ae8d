package kit.gallery

import analytics2.EventTracker

/**
 * Click action of the gallery permission allow button: logs the click, then runs the callback.
 */
class GalleryPermissionAllowAction(
    private val portal: String,
    private val onAllow: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // Logged even when onAllow is null, so the click is always counted.
        EventTracker.logEventWithParams("Gallery_Permission_Allow_Click", hashMapOf("portal" to portal))
        onAllow?.invoke()
    }
}
