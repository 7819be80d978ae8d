package app.share.data

import android.app.Activity
import sticker.share.ImageShareData
import java.lang.ref.WeakReference

/**
 * What a share target sends: an image (when image sharing is on), a link, a text, and the
 * activity that starts the share.
 */
data class ShareData(
    val imageShareData: ImageShareData?,
    val url: String? = null,
    val text: String? = null,
    val activityRef: WeakReference<Activity>? = null,
)
