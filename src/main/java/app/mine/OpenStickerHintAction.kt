/*
 * Wraps openMoreDeepLinkWrapper as a no-argument function so that it can be passed as a click
 * handler.
 */
package app.mine

import android.app.Activity

internal class OpenStickerHintAction(
    private val activity: Activity,
    private val tabName: String,
    private val tab: MineTabType
) : () -> Unit {
    override fun invoke() {
        openMoreDeepLinkWrapper(activity, tabName, tab)
    }
}
