/*
 * Reports whether bookmark selection is enabled, reading the config on each call.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.config.ConfigLoader

internal object PremiumCheckAction : () -> Boolean {
    override fun invoke(): Boolean = ConfigLoader.getInstance().isBookmarkSelectEnabled
}
