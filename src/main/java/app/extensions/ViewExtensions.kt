@file:JvmName("ViewExtensions")

package app.extensions

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.TabPosition
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calrolin.common.utils.IoUtils
import com.google.android.material.tabs.TabLayout
import java.util.WeakHashMap

// ---- density ----

/** dp to whole pixels. */
@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Int = IoUtils.dpToPx(dp)

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = IoUtils.dpToPx(dp)

fun Float.dpToPx(): Int = IoUtils.dpToPx(this)

val Float.dpToPx: Int
    get() = IoUtils.dpToPx(this)

fun Int.dpToPx(): Int = IoUtils.dpToPx(this)

// ---- visibility ----

/** GONE when [gone], else VISIBLE. */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** INVISIBLE when [invisible], else VISIBLE. */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

// ---- repeated-click guard ----

private const val REPEAT_CLICK_WINDOW_MS = 500L
private val lastShownAt = WeakHashMap<View, Long>()

/**
 * Guard against repeated taps: true when this view already had a click within the last 500 ms
 * (the click should be dropped); otherwise records this click and returns false.
 */
fun View.isViewShown(): Boolean {
    val now = SystemClock.uptimeMillis()
    synchronized(lastShownAt) {
        val last = lastShownAt[this]
        if (last != null && now - last in 0 until REPEAT_CLICK_WINDOW_MS) {
            return true
        }
        lastShownAt[this] = now
    }
    return false
}

val View.isViewShown: Boolean
    @JvmName("isViewShownProperty")
    get() = isViewShown()

// ---- backgrounds ----

/** A touch ripple drawn over the view's content. */
fun setupWaterRipple(view: View) {
    val ripple = RippleDrawable(ColorStateList.valueOf(0x33000000), null, null)
    view.foreground = ripple
    view.isClickable = true
}

/** The theme's selectable-item background (pressed state ripple). */
fun View.setViewBackground() {
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        setBackgroundResource(value.resourceId)
    }
}

// ---- tabs ----

/** Sets the text style (Typeface.BOLD, NORMAL, ...) of the tab's label. */
fun setTabTextStyle(tab: TabLayout.Tab?, style: Int) {
    val root: View = tab?.customView ?: tab?.view ?: return
    findTextView(root)?.setTypeface(null, style)
}

private fun findTextView(view: View): TextView? {
    if (view is TextView) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            findTextView(view.getChildAt(i))?.let { return it }
        }
    }
    return null
}

/** A blurred shadow of [color] at [alpha] drawn behind the content. */
fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
): Modifier = drawBehind {
    val shadowColor = color.copy(alpha = alpha).toArgb()
    val transparent = color.copy(alpha = 0f).toArgb()
    drawIntoCanvas {
        val paint = Paint()
        paint.color = transparent
        paint.setShadowLayer(shadowRadius.toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor)
        it.nativeCanvas.drawRoundRect(
            0f, 0f, size.width, size.height,
            borderRadius.toPx(), borderRadius.toPx(), paint,
        )
    }
}

private val lastSingleClicks = WeakHashMap<View, Long>()

/** Click listener that drops a click coming within 500 ms of the last one this view accepted. */
fun View.onSingleClick(action: (View) -> Unit) {
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastSingleClicks[view]
        if (last == null || now - last >= 500) {
            lastSingleClicks[view] = now
            action(view)
        }
    }
}
