/*
 * Shares an image to Messenger by sending it to its ShareIntentHandler activity. This happens only
 * when the image function is on and a file exists; otherwise the method returns without doing
 * anything.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.share3.ShareCommon
import com.style.sticker.R

class MessengerShareTarget : FollowableUser {
    override val shortName: String = "FM"
    override val displayName: String = "Messenger"
    override val packageName = "com.facebook.orca"
    override val iconRes = R.drawable.icon_brand_messenger

    override fun share(shareData: ShareData) {
        val imeShareData = shareData.imageShareData
        if (imeShareData == null || !imeShareData.isFunctionTurnOn) return
        val imgFile = imeShareData.shareImgFile ?: return
        ShareCommon.startImageShareToClass(packageName, imgFile, "com.facebook.messenger.intents.ShareIntentHandler")
    }
}
