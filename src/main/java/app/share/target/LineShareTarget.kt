/*
 * Shares to LINE either as an image, sent to LINE's picker activity, or as text, sent through a
 * line.me share link opened with an ACTION_VIEW intent.
 */
package app.share.target

import android.content.Intent
import android.net.Uri
import app.AppContext
import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import app.util2.Logger
import com.style.sticker.R
import java.io.File

class LineShareTarget : FollowableUser {
    override val shortName: String = "LINE"
    override val displayName: String = "Line"
    override val packageName = "jp.naver.line.android"
    override val iconRes = R.drawable.icon_brand_line

    private fun shareImage(file: File) {
        Logger.log("LINE", "imgShare")
        ShareCommon.startImageShareToClass("jp.naver.line.android", file, "com.linecorp.line.share.common.view.FullPickerLaunchActivity")
    }

    override fun share(shareData: ShareData) {
        val imeShareData = shareData.imageShareData
        // The image path needs both the function flag and a file. Otherwise control falls through
        // to the text link, unlike Kakao, which returns.
        val imgFile = if (imeShareData?.isFunctionTurnOn == true) imeShareData.shareImgFile else null
        if (imgFile != null) {
            shareImage(imgFile)
            return
        }

        val url = shareData.url ?: shareData.text
        url?.also {
            try {
                // Uri.encode escapes the whole message, so spaces and characters such as & in the
                // url stay inside the text parameter.
                val uri = Uri.parse("https://line.me/R/share?text=" + Uri.encode("Tap to download stickers $it"))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.getContext().startActivity(intent)
            } catch (e: Exception) {
                Logger.error("Line", e)
            }
        }
    }
}
