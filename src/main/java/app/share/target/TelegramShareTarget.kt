/*
 * Shares an image to Telegram with ShareCommon.startImageShare, passing no context and without
 * checking isFunctionTurnOn.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import app.util2.Logger
import com.style.sticker.R

class TelegramShareTarget : FollowableUser {
    override val shortName: String = "TLG"
    override val displayName: String = "Telegram"
    override val packageName = "org.telegram.messenger"
    override val iconRes = R.drawable.icon_brand_tele


    override fun share(shareData: ShareData) {
        // The log runs before the file check, so it is also written when there is no file and
        // nothing is shared.
        Logger.log("Telegram", "imgShare")
        val imeShareData = shareData.imageShareData
        val imgFile = imeShareData?.shareImgFile ?: return
        ShareCommon.startImageShare(packageName, imgFile)
    }
}
