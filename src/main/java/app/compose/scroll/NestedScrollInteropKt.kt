/*
 * Helpers that convert between Compose and View nested-scroll conventions, plus a composable that
 * keeps one connection per view. They flip signs, round deltas to whole pixels, map the scroll
 * source to a touch type, build axis flags and clamp consumed amounts to what was available.
 */
package app.compose.scroll

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

@Composable
fun rememberNestedScrollInteropConnection(view: View = LocalView.current): NestedScrollConnection {
    // Because the call is keyed on the view, passing a different view builds a new connection with
    // its own child helper.
    return remember(view) { NestedScrollInteropConnection(view = view) }
}

// Rounds away from zero and flips the axis direction for the View system.
internal fun Float.toNegatedInt(): Int {
    // For example, 2.3f becomes ceil 3 and then -3, and -0.2f becomes floor -1 and then 1.
    val int = (if (this >= 0f) ceil(this) else floor(this)).toInt() * -1
    return int
}
internal fun Float.toNegated(): Float {
    return this * -1
}
// Drag maps to ViewCompat.TYPE_TOUCH (0), everything else to TYPE_NON_TOUCH (1).
internal fun NestedScrollSource.toDragFlag(): Int {
    return if (this == NestedScrollSource.Drag) 0 else 1
}
/**
 * For example, with available.x = 5 and this[0] = -8, the negated value 8 is clamped to 5, so the
 * result never exceeds what Compose offered.
 */
internal fun IntArray.toOffset(available: Offset): Offset {
    return Offset(
        x = if (available.x >= 0)
            (-this[0].toFloat()).coerceAtMost(available.x)
        else
            (-this[0].toFloat()).coerceAtLeast(available.x),
        y = if (available.y >= 0)
            (-this[1].toFloat()).coerceAtMost(available.y)
        else
            (-this[1].toFloat()).coerceAtLeast(available.y)
    )
}
internal fun Offset.toScrollFlags(): Int {
    var flag = 0
    // Movement under half a pixel on an axis leaves that axis out of the flags.
    if (abs(x) >= 0.5f) {
        flag = flag or ViewCompat.SCROLL_AXIS_HORIZONTAL
    }
    if (abs(y) >= 0.5f) {
        flag = flag or ViewCompat.SCROLL_AXIS_VERTICAL
    }
    return flag
}
