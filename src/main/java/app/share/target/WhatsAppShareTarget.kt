/*
 * Shares to WhatsApp. When image sharing is on and a file is present, it goes through
 * ShareCommon's image share for the package. Otherwise the link, or the text when there is no
 * link, goes through shareToPackage, with the activity only while its weak reference still holds
 * it.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import com.style.sticker.R

class WhatsAppShareTarget : FollowableUser {
    override val shortName: String = "WA"
    override val displayName: String = "WhatsApp"
    override val packageName = "com.whatsapp"
    override val iconRes = R.drawable.icon_brand_whatsapp

    override fun share(shareData: ShareData) {
        val imeShareData = shareData.imageShareData
        val imgFile = if (imeShareData?.isFunctionTurnOn == true) imeShareData.shareImgFile else null
        if (imgFile != null) {
            ShareCommon.startImageShareToClass(packageName, imgFile)
        } else {
            ShareCommon.shareToPackage(shareData.activityRef?.get(), packageName, null, shareData.url ?: shareData.text)
        }
    }
}
