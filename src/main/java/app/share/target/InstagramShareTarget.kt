/*
 * Passes the image file, which may be null, to ShareHelper.sendIns with a null first argument. Any
 * exception thrown is logged under INS and does not reach the caller.
 */
package app.share.target

import app.follow.FollowableUser
import app.share.data.ShareData
import app.util2.Logger
import com.style.sticker.R
import sticker.helper.ShareHelper

class InstagramShareTarget : FollowableUser {
    override val shortName: String = "INS"
    override val displayName: String = "Instagram"
    override val packageName = "com.instagram.android"
    override val iconRes = R.drawable.icon_brand_ins


    override fun share(shareData: ShareData) {
        try {
            ShareHelper.sendIns(null, shareData.imageShareData?.shareImgFile)
        } catch (e: Exception) {
            Logger.error("INS", e)
        }
    }
}
