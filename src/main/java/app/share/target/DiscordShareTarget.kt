/*
 * Shares the image file to Discord through ShareCommon.startImageShareToClass, passing only the
 * package name. It returns when there is no image file and does not check isFunctionTurnOn.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import com.style.sticker.R

class DiscordShareTarget : FollowableUser {
    override val shortName: String = "DSC"
    override val displayName: String = "Discord"
    override val packageName = "com.discord"
    override val iconRes = R.drawable.icon_brand_discord

    override fun share(shareData: ShareData) {
        val imeShareData = shareData.imageShareData
        val imgFile = imeShareData?.shareImgFile ?: return
        ShareCommon.startImageShareToClass(packageName, imgFile)
    }
}
