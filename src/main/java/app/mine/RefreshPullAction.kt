/*
 * Pull-to-refresh handler. It asks the view model to fetch the list again, then logs a refresh
 * event tagged with the pack type label.
 */
package app.mine

import analytics2.EventTracker

// 下拉刷新时重新请求列表
internal class RefreshPullAction(
    private val viewModel: TalraRoViewModel,
    private val type: PackType
) : () -> Unit {
    override fun invoke() {
        viewModel.fetch()
        EventTracker.logEventWithParams(
            "Mine_Pack_Page_Refresh_Pull",
            mapOf("type" to type.label)
        )
    }
}
