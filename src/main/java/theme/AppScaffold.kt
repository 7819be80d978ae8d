package theme

import androidx.compose.material.lightColors
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's accent colour, used for primary buttons and selected tabs. */
val PrimaryColor = Color(0xFF1E88E5)

/** Border drawn around the selected thumbnail of a preview row. */
val SelectedBorderColor = Color(0xFF1E88E5)

/**
 * Root of every Compose page: gives both the Material and the Material3 components below it the
 * app's colours.
 */
@Composable
fun AppScaffold(content: @Composable () -> Unit) {
    androidx.compose.material.MaterialTheme(colors = lightColors(primary = PrimaryColor)) {
        androidx.compose.material3.MaterialTheme(
            colorScheme = lightColorScheme(primary = PrimaryColor),
            content = content
        )
    }
}
