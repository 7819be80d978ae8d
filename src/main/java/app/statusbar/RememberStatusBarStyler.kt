package app.statusbar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/** The status bar styler of the window that shows this composition (no window: icons only). */
@Composable
fun rememberStatusBarStyler(): StatusBarStyler {
    val view = LocalView.current
    return remember(view) { StatusBarController(view, view.context.findActivity()?.window) }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
