package theme

import androidx.compose.ui.graphics.Color

/** Text colours of the app's Compose pages. */
object ThemeColors {
    /** Titles and body text on the light page background. */
    fun primaryText(): Color = Color(0xFF212121)
}
