/*
 * Shares to Kakao as an image when the share data's image function is on, or otherwise sends the
 * url or text as a plain-text message. The constructor looks for a Kakao activity that accepts
 * plain-text sends and builds kakaoIntent only if it finds one. share does nothing while
 * kakaoIntent is null. Text sharing repeats the activity lookup at share time and launches Kakao
 * with a download prompt followed by the link.
 */
package app.share.target

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import app.AppContext
import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import app.util2.Logger
import com.style.sticker.R
import java.io.File

class KakaoShareTarget : FollowableUser {
    override val shortName: String = "KAKAO"
    override val displayName: String = "Kakao"
    override val packageName = "com.kakao.talk"
    override val iconRes = R.drawable.icon_brand_kakao

    /**
     * Non-null only when init found a Kakao text activity, and share checks only that it is
     * non-null.
     */
    private var kakaoIntent: Intent? = null

    // Sharing stays disabled when no Kakao text share activity can be resolved
    init {
        // first throws when no resolved activity has Kakao's package name, and runCatching
        // swallows that, so kakaoIntent stays null.
        runCatching {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val resInfos = AppContext.getContext().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val kakaoResInfo = resInfos.first { it.activityInfo.packageName == packageName }
            val kakaoActInfo = kakaoResInfo.activityInfo
            kakaoIntent = Intent(Intent.ACTION_SEND)
            kakaoIntent?.apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, "title")
                setPackage(kakaoActInfo.packageName)
                setClassName(kakaoActInfo.packageName, kakaoActInfo.name)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    private fun shareImage(file: File, context: Context?) {
        Logger.log("KAKAO", "imgShare")
        // The context comes from a weak activity reference and may be null here.
        ShareCommon.startImageShare(packageName, file, context)
    }

    private fun shareText(url: String) {
        Logger.log("KAKAO", "textShare")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val resInfos = AppContext.getContext().packageManager.queryIntentActivities(intent, 65536)
            // Each resolved activity in Kakao's package gets its own startActivity call. Any
            // exception is logged under KAKAO and not rethrown.
            for (info in resInfos) {
                val activityInfo = info.activityInfo
                if (TextUtils.equals(activityInfo.packageName, packageName)) {
                    val kakaoIntent = Intent(Intent.ACTION_SEND)
                    kakaoIntent.type = "text/plain"
                    kakaoIntent.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n" + url)
                    kakaoIntent.setPackage(activityInfo.packageName)
                    kakaoIntent.setClassName(activityInfo.packageName, activityInfo.name)
                    kakaoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.getContext().startActivity(kakaoIntent)
                }
            }
        } catch (e: Exception) {
            Logger.error("KAKAO", e)
        }
    }

    override fun share(shareData: ShareData) {
        if (kakaoIntent == null) return
        // url takes precedence, and text is used only when url is null. When both are null and no
        // image applies, nothing is shared.
        val url = shareData.url ?: shareData.text

        val imeShareData = shareData.imageShareData
        if (imeShareData != null && imeShareData.isFunctionTurnOn) {
            // When the image function is on but there is no file, share returns without falling
            // back to text.
            val imgFile = imeShareData.shareImgFile ?: return
            val context = shareData.activityRef?.get()
            shareImage(imgFile, context)
        } else if (url != null) {
            shareText(url)
        }
    }
}
