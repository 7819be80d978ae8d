/*
 * Embeds the feed's common footer view in Compose through its view binding, and wires its callback
 * so that the store-link click and the footer-hidden event are each logged with the caller's
 * portal. The click also opens the store.
 */
package app.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import app.sticker2.StoreNavigator
import analytics2.EventTracker
import com.bratelio.sticker.feed.CommonFooterView
import app.binding.FeedCommonFooterBinding

@Composable
fun FooterCompose(portal: String, modifier: Modifier = Modifier) {
    AndroidViewBinding(
        FeedCommonFooterBinding::inflate,
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        // The update block runs after inflation and again on recomposition, so these calls and a
        // fresh callback are applied again each time.
        this.root.setLoadable(true)
        this.root.updateFooterDelayed()
        this.root.setCallback(object : CommonFooterView.Callback {
            override fun onLoadMoreRequested() {

            }

            override fun onGpLoadMoreRequested() {
                EventTracker.logEventWithParams(
                    "Footer_GP_Click",
                    mapOf("portal" to portal)
                )
                // Opens the store's default target using the footer root's context.
                StoreNavigator.openShop(
                    this@AndroidViewBinding.root.context,
                    StoreNavigator.defaultTarget(),
                    true
                )
            }

            override fun onLoadMoreHidden() {
                EventTracker.logEventWithParams(
                    "Footer_GP_Show",
                    mapOf("portal" to portal)
                )
            }

        })
    }
}
