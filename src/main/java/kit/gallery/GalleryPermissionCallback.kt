/*
 * Logs the `Gallery_Permission_Succ` event with portal `Make` only when the permission result is
 * true; a denial logs nothing.
 */
package kit.gallery

import analytics2.EventTracker

object GalleryPermissionCallback{

    fun onPermissionResult(flag : Boolean) {
        if (flag) {
            EventTracker.logEventWithParams("Gallery_Permission_Succ", mapOf(
                "portal" to "Make"
            ))
        }
    }
}
