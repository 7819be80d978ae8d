/*
 * Installs an insets listener that replaces the incoming window insets with system-bar insets
 * holding only the keyboard height at the bottom.
 */
package app.sheet

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object InsetsHelper {

    fun applyBottomInsets(view: View?) = view?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
            applyInsets(it, v, insets)
        }
    }

    private fun applyInsets(view: View, v: View, insets: WindowInsetsCompat): WindowInsetsCompat{
        view.fitsSystemWindows = true
        val keyBoardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val newInsets = WindowInsetsCompat.Builder().setInsets(
            WindowInsetsCompat.Type.systemBars(),
            Insets.of(0, 0, 0, keyBoardHeight)
        ).build()
        // Passes the rebuilt insets to the view's default handling, so a 300 px keyboard yields
        // insets of 0,0,0,300 and a closed keyboard yields all zeros.
        ViewCompat.onApplyWindowInsets(v, newInsets)
        return newInsets
    }
}
