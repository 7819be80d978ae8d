package app.statusbar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/**
 * The styler of the window that shows the current composition; without an activity (a preview)
 * only the view is known and colour changes do nothing.
 */
@Composable
fun rememberStatusBarStyler(): StatusBarStyler {
    val view = LocalView.current
    val window = view.context.findActivity()?.window
    return remember(view, window) { StatusBarController(view, window) }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
