/*
 * Keeps at most one RalreLinBtnView inside a given parent, adding it when an id is supplied and
 * removing it when the id is empty. Each update runs in a coroutine launched with
 * Dispatchers.Main, and does nothing when context is null. The click callback is held here and
 * copied to the button on assignment and on every update, so a newly created button receives it
 * too.
 */
package ralrelin

import android.content.Context
import android.view.ViewGroup
import app.extensions.lifecycleLaunch
import app.util.StringUtils
import kotlinx.coroutines.Dispatchers

class RalreLinBtnDelegate {
    private var ralreLinBtn: RalreLinBtnView? = null
    var afterRalreLinClick: (() -> Unit)? = null
        set(value) {
            field = value
            ralreLinBtn?.afterRalreLinClick = value
        }

    fun updateRalreLin(context: Context?, parentView: ViewGroup, ralreLinId: String?) {
        context?.lifecycleLaunch(context = Dispatchers.Main) {
            if (StringUtils.isEmpty(ralreLinId)) {
                ralreLinBtn?.let { btn ->
                    if (parentView.indexOfChild(btn) != -1) {
                        btn.ralreLin = ""
                        parentView.removeView(btn)
                        parentView.isClickable = true
                        // Dropping the reference makes the next non-empty id build a fresh view.
                        ralreLinBtn = null
                    }
                }
            } else {
                if (ralreLinBtn == null) {
                    ralreLinBtn = RalreLinBtnView(context)
                }
                ralreLinBtn?.let { btn ->
                    if (parentView.indexOfChild(btn) == -1) {
                        // The parent is made non-clickable while the button is attached.
                        parentView.isClickable = false
                        parentView.addView(btn)
                    }
                    btn.afterRalreLinClick = afterRalreLinClick
                    btn.ralreLin = ralreLinId ?: ""
                }
            }
        }
    }
}
