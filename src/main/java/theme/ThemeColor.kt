package theme

import androidx.compose.ui.graphics.Color

/** Colours of the app's Compose text fields. */
object ThemeColor {
    /** The text cursor: the app's accent colour. */
    fun cursor(): Color = Color(0xFF1E88E5)
}
