package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** Outermost wrapper of the app's Compose pages: the app's Material theme around [content]. */
@Composable
fun AppScaffold(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
