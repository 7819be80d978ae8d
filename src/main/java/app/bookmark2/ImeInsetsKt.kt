/*
 * Makes a view pad itself by the keyboard height. Each inset dispatch is replaced by one that
 * carries only a bottom system-bar inset equal to the IME's bottom inset.
 */
package app.bookmark2

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Returns null for a null view, and Unit once the listener is installed.
 */
fun setupImeInsets(view: View?): Unit? {
    if (view == null) return null
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        onApplyImeInsets(view, v, insets)
    }
    return Unit
}

private fun onApplyImeInsets(
    view: View,
    v: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    @Suppress("DEPRECATION")
    view.setFitsSystemWindows(true)

    val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

    val compat = WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, ime))
        .build()

    ViewCompat.onApplyWindowInsets(v, compat)
    return compat
}
