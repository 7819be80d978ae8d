/*
 * Reports ConfigLoader's isBookmarkSelectEnabled flag, which is read again on every call.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.config.ConfigLoader

object IsVipAction : () -> Boolean {
    override fun invoke(): Boolean = ConfigLoader.getInstance().isBookmarkSelectEnabled
}
