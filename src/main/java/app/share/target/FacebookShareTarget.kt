/*
 * Shares the image file to the Facebook app by package name. Nothing is shared when the weak
 * activity reference is missing or cleared or when there is no image file, and isFunctionTurnOn is
 * not checked.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import com.style.sticker.R

class FacebookShareTarget : FollowableUser {
    override val shortName: String = "FaceBook"
    override val displayName: String = "Facebook"
    override val packageName = "com.facebook.katana"
    override val iconRes = R.drawable.icon_brand_facebook

    override fun share(shareData: ShareData) {
        val activity = shareData.activityRef?.get() ?: return
        val imeShareData = shareData.imageShareData
        val imgFile = imeShareData?.shareImgFile ?: return
        ShareCommon.startImageShareToClass(packageName, imgFile)
    }
}
