/*
 * Lazy-list item that draws a PackBlankItem 40 dp below the top and passes through the visibility
 * flag and the click handler.
 */
package app.mine

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 带顶部留白的列表项
internal class PaddedButtonItem(
    private val visible: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PackBlankItem(
            modifier = Modifier
                .padding(
                    top = 40.dp
                ),
            visible = visible,
            onClick = remember(onClick) { InvokeCallbackAction(onClick) }
        )
    }
}
