package app.share

import android.app.Activity
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.ShareDialog

/**
 * Opens Facebook's share dialog for a link or photo content from an activity.
 */
object FacebookShareLauncher {
    @JvmStatic
    fun share(activity: Activity, content: ShareContent) {
        ShareDialog.show(activity, content)
    }

    @JvmStatic
    fun show(activity: Activity, content: ShareContent) {
        share(activity, content)
    }
}
