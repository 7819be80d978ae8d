/*
 * Shares an image through the default SMS app. The file is decoded to a bitmap and saved into the
 * device image store, and the URI parsed from the returned path is attached to an smsto: view
 * intent.
 */
package app.share.target

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import app.AppContext
import app.follow.FollowableUser
import app.share.data.ShareData
import app.util2.Logger
import com.style.sticker.R
import java.io.FileInputStream
import java.util.Calendar

class SmsShareTarget : FollowableUser {
    override val shortName: String = "MSG"
    override val displayName: String = "Meseege"
    override val packageName = ""
    override val iconRes = R.drawable.icon_brand_message
    /**
     * Overrides showsFollowMarker to always return true.
     */
    override val showsFollowMarker: Boolean
        get() = true


    override fun share(shareData: ShareData) {
        try {
            val imgFile = shareData.imageShareData?.shareImgFile ?: return
            val source = FileInputStream(imgFile).use { BitmapFactory.decodeStream(it) }
            // The title is "IMG" followed by the current Date's toString, so each insert gets a
            // time-based title.
            val path = MediaStore.Images.Media.insertImage(AppContext.getContext().contentResolver, source, "IMG" + Calendar.getInstance().time, null)
            val uri = Uri.parse(path)
            val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"))
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The intent starts only when some activity resolves it. Any exception from the steps
            // above is logged under SMS.
            if (sendIntent.resolveActivity(AppContext.getContext().packageManager) != null) {
                AppContext.getContext().startActivity(sendIntent)
            }
        } catch (e: Exception) {
            Logger.error("SMS", e)
        }
    }
}
