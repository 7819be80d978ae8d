/*
 * Adds a click listener that ignores clicks within the interval of the last accepted one. One
 * timestamp is shared by every view using it.
 */
package app.util

import android.view.View

private var lastClickTime: Long = 0
private fun throttleClick(interval: Long, onClick: (View) -> Unit, view: View) {
    val currentTime = System.currentTimeMillis()
    if (currentTime - lastClickTime < interval) {
        return
    }
    lastClickTime = currentTime
    onClick(view)
}

fun View.setThrottledClickListener(
    interval: Long = 300,
    onClick: (View) -> Unit
) {
    setOnClickListener { view ->
        throttleClick(interval, onClick, view)
    }
}
