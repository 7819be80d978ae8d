package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's Compose page wrapper: the screens' composables run inside the app's Material theme.
 */
@Composable
fun AppScaffold(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
