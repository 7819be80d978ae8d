/*
 * A share action with key "Block" and the block icon.
 */
package app.share.action

import actions.ShareAction
import com.style.sticker.R

class BlockTarget : ShareAction() {
    override val key: String = "Block"
    override val icon: Int = R.drawable.ic_share_block
}
