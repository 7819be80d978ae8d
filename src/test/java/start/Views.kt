package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The screen's text view showing exactly this text (e.g. a title-bar action); fails when there is none. */
fun textView(activity: Activity, text: String): TextView = find(activity.window.decorView) {
    it is TextView && it.text.toString() == text
} as TextView

private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v
else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
