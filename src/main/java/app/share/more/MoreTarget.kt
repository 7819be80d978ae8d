/*
 * Builds an ACTION_SEND intent from ShareData and starts it through the system chooser. When image
 * sharing is on and a file is present, the file goes as a FileProvider content uri with read
 * permission. Otherwise the link goes as plain text, or the text when there is no link. Any
 * exception while building or starting the intent is logged under "MORE" and swallowed.
 */
package app.share.more

import android.content.Intent
import androidx.core.content.FileProvider
import app.AppContext
import app.follow.FollowableUser
import app.share.data.ShareData
import app.util2.Logger
import com.style.sticker.R

/**
 * The system share chooser: no target package, always offered.
 */
class MoreTarget : FollowableUser {
    override val shortName: String = "MORE"
    override val displayName: String = "More"
    override val packageName = ""
    override val iconRes = R.drawable.icon_brand_more
    /**
     * Overridden to true, so the empty packageName never reaches the installed-package check.
     */
    override val showsFollowMarker: Boolean
        get() = true

    override fun share(shareData: ShareData) {
        try {
            val context = shareData.activityRef?.get() ?: AppContext.getContext()
            val intent = Intent(Intent.ACTION_SEND)
            val imeShareData = shareData.imageShareData
            val imgFile = if (imeShareData?.isFunctionTurnOn == true) imeShareData.shareImgFile else null
            if (imgFile != null) {
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", imgFile)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, shareData.url ?: shareData.text)
            }
            val chooser = Intent.createChooser(intent, null)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            Logger.error("MORE", e)
        }
    }
}
