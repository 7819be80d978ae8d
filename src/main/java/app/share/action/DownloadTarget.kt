/*
 * A share action with key "Download" and the download icon.
 */
package app.share.action

import actions.ShareAction
import com.style.sticker.R

class DownloadTarget : ShareAction() {
    override val key: String = "Download"
    override val icon: Int = R.drawable.ic_share_download
}
