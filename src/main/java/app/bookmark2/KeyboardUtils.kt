package app.bookmark2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.AppContext

/**
 * Soft keyboard helpers.
 */
object KeyboardUtils {

    /**
     * Hides the soft keyboard shown for any of the views.
     */
    @JvmStatic
    fun hide(context: Context?, views: List<View>) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (view in views) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    /**
     * Whether one of this app's input methods (its sticker keyboard) is enabled on the device.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val context = AppContext.getContext() ?: return false
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return false
        return imm.enabledInputMethodList.any { it.packageName == context.packageName }
    }
}
