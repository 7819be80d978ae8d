/*
 * Logs a page-open event named page plus "_Open", sending the launching intent's "portal" extra as
 * event parameters when it has one.
 */
package app.extensions

import analytics2.EventParams
import analytics2.EventTracker
import android.app.Activity

object PageOpenLogger {

    fun logPageOpen(activity: Activity, page: String) {
        val intent = activity.intent
        if (!intent.hasExtra("portal")) {
            EventTracker.logEvent("${page}_Open")
            return
        }
        EventTracker.sendEvent("${page}_Open", EventParams.of(intent.getStringExtra("portal")))
    }
}
