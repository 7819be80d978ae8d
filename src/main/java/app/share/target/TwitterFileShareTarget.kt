/*
 * Reuses Twitter's package and names, and shares the image with the url or text as accompanying
 * text through shareToPackage. This happens only when the image function is on and a file exists.
 */
package app.share.target

import app.share.data.ShareData
import app.share3.ShareCommon

class TwitterFileShareTarget : TwitterShareTarget() {
    override fun share(shareData: ShareData) {
        val imeShareData = shareData.imageShareData
        if (imeShareData == null || !imeShareData.isFunctionTurnOn) return
        val imgFile = imeShareData.shareImgFile ?: return
        val activity = shareData.activityRef?.get()
        ShareCommon.shareToPackage(activity, packageName, imgFile, shareData.url ?: shareData.text)
    }
}
