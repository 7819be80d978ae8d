package lc

import android.content.Context
import app.AppContext

/**
 * Ids of the quotes the user reported; reported quotes are no longer shown.
 */
object QuotesDisableManager {

    private const val PREFS = "quotes_disabled"
    private const val KEY_IDS = "ids"

    private val prefs get() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getDisabledIds(): Set<String> = prefs.getStringSet(KEY_IDS, null)?.toSet() ?: emptySet()

    fun disable(id: String?) {
        if (id.isNullOrEmpty()) return
        prefs.edit().putStringSet(KEY_IDS, getDisabledIds() + id).apply()
    }
}
