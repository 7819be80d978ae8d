/*
 * Holds one shared composable lambda drawing the divider, built once and reused.
 */
package app.mine

import androidx.compose.runtime.Composable

object MinePageComposableSingletons {
    val content: @Composable () -> Unit = @Composable { DividerComposable() }
}
