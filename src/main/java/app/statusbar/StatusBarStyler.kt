/*
 * Status bar styling contract; by default, content counts as light when the color's luminance
 * exceeds 0.5.
 */
package app.statusbar

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

@Stable
interface StatusBarStyler {
    fun setStatusBarColor(
        color: Color,
        lightContent: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = { it }
    )
}
