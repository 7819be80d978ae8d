package insets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable

/** The system bar insets of the window that shows the composition. */
class SystemInsets(val statusBars: WindowInsets, val navigationBarInsets: WindowInsets)

/** Read as LocalInsets.current inside a composition. */
object LocalInsets {
    val current: SystemInsets
        @Composable
        get() = SystemInsets(WindowInsets.statusBars, WindowInsets.navigationBars)
}

/** Padding that keeps content clear of [insets] on the sides whose flag is true. */
@Composable
fun rememberInsetsPadding(
    insets: WindowInsets,
    applyStart: Boolean,
    applyTop: Boolean,
    applyEnd: Boolean,
    applyBottom: Boolean
): PaddingValues {
    var sides = WindowInsetsSides.Start.takeIf { applyStart }
    for ((apply, side) in listOf(applyTop to WindowInsetsSides.Top, applyEnd to WindowInsetsSides.End, applyBottom to WindowInsetsSides.Bottom)) {
        if (apply) sides = sides?.plus(side) ?: side
    }
    return if (sides == null) PaddingValues() else insets.only(sides).asPaddingValues()
}
