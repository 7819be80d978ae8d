/*
 * Renders a full-width text button as a lazy-list item, and tapping it runs GoMoreClickAction with
 * this item's activity and pack type.
 */
package app.mine

import android.app.Activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// 跳转更多的按钮项
internal class GoMoreItem(
    private val activity: Activity?,
    private val type: PackType
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The click action is built inline, so each recomposition creates a new one.
        TextActionButton(
            modifier = Modifier.fillMaxWidth(),
            text = "Touch to download Packs",
            onClick = GoMoreClickAction(activity, type)
        )
    }
}
