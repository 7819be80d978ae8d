/*
 * A no-argument handler that asks the view model to fetch again, then sends an event named after
 * the tab.
 */
package app.mine

import analytics2.EventTracker

internal class RefreshStickerAction(
    private val viewModel: MineStickerViewModel,
    private val tabName: String
) : () -> Unit {
    override fun invoke() {
        viewModel.fetch()
        // For example, tabName "Download" sends "Mine_Download_Sticker_Refresh_Pull".
        EventTracker.sendEvent("Mine_${tabName}_Sticker_Refresh_Pull")
    }
}
