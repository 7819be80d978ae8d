/*
 * A callable object that draws a Material Divider 0.5 dp tall in a fixed color, so composable code
 * can emit it as DividerComposable().
 */
package app.mine

import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object DividerComposable {
    @Composable
    operator fun invoke() {
        Divider(
            modifier = Modifier.height(0.5.dp),
            color = Color(0xFFEBEBEB)
        )
    }
}
