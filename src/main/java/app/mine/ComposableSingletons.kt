/*
 * Holds two composable Text labels, built once and kept as fields, for use as content inside a
 * RowScope slot such as a row of dialog buttons.
 */
package app.mine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object ComposableSingletons {

    /**
     * Black bold CANCEL label with 5 dp of vertical padding and none horizontally.
     */
    @JvmField
    val lambda1: @Composable() RowScope.() -> Unit = {
        Text(
            text = "CANCEL",
            modifier = Modifier.padding(
                start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp
            ), color = Color.Black, fontWeight = FontWeight.Bold
        )
    }

    /**
     * Red extra-bold DELETE label with the same padding, told apart from the cancel label only by
     * colour and weight.
     */
    @JvmField
    val lambda2: @Composable() RowScope.() -> Unit = {
        Text(
            text = "DELETE",
            modifier = Modifier.padding(
                start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp
            ), color = Color.Red, fontWeight = FontWeight.ExtraBold
        )
    }
}
