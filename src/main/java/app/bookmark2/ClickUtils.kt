package app.bookmark2

import android.os.SystemClock
import android.view.View

/**
 * Guards click handlers against double taps.
 */
object ClickUtils {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClickTime = 0L
    private var lastClickViewId = View.NO_ID

    /**
     * True when the same view was clicked less than 500 ms ago; such a click should be ignored.
     */
    @JvmStatic
    fun isFastClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val id = view?.id ?: View.NO_ID
        val fast = id == lastClickViewId && now - lastClickTime < MIN_INTERVAL_MS
        lastClickTime = now
        lastClickViewId = id
        return fast
    }
}
