/*
 * A no-argument handler that only calls viewModel.fetch and sends no tracking event.
 */
package app.mine

internal class RetryRefreshAction(private val viewModel: MineStickerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.fetch()
    }
}
