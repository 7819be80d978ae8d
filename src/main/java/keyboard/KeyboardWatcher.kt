package keyboard

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Tells a screen when the soft keyboard shows or hides, from the window insets of its content.
 */
object KeyboardWatcher {

    fun interface Listener {
        fun onKeyboardChanged(show: Boolean)
    }

    /**
     * The listener hears each change of the keyboard's visibility while the content view is
     * laid out; the first layout reports the state it starts in.
     */
    @JvmStatic
    fun register(activity: Activity, listener: Listener) {
        val content = activity.findViewById<android.view.View>(android.R.id.content) ?: return
        var shown: Boolean? = null
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val insets = ViewCompat.getRootWindowInsets(content) ?: return@addOnGlobalLayoutListener
            val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (visible != shown) {
                shown = visible
                listener.onKeyboardChanged(visible)
            }
        }
    }
}
