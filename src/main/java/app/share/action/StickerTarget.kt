/*
 * A share action with key "Sticker" and the collect icon.
 */
package app.share.action

import actions.ShareAction
import com.style.sticker.R

class StickerTarget : ShareAction() {
    override val key: String = "Sticker"
    override val icon: Int = R.drawable.ic_share_collect
}
