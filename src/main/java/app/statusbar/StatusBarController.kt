/*
 * Applies a status bar color and icon style to a window through WindowInsetsControllerCompat. When
 * the window is null, the controller is null too, and both methods do nothing.
 */
package app.statusbar

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarController(
    private val view: View,
    private val window: Window?
) : StatusBarStyler {

    private val insetsController: WindowInsetsControllerCompat? =
        window?.let { WindowCompat.getInsetsController(it, view) }

    override fun setStatusBarColor(
        color: Color,
        lightContent: Boolean,
        transformColorForLightContent: (Color) -> Color
    ) {
        setLightStatusIcons(lightContent)
        // The icon style is set first, so this check reads the new value. The transform runs only
        // when light content is requested and the controller does not report light bars, for
        // example when the controller is null.
        if (window != null) {
            window.setStatusBarColor(
                (if (lightContent && insetsController?.isAppearanceLightStatusBars != true) {
                    transformColorForLightContent(color)
                } else color)
                    .toArgb()
            )
        }
    }

    fun setLightStatusIcons(isLight: Boolean) {
        insetsController?.isAppearanceLightStatusBars = isLight
    }
}
