package app.analytics

import analytics2.EventSender
import app.AppContext
import app.analytics3.Analytics
import prefs.Preferences

/**
 * Sends EventTracker's events to the analytics backend: the page and extra values joined with '_'
 * make the event name. A once-event is sent at most once within its interval (ms).
 */
class AnalyticsLogger : EventSender {

    override fun onSendEvent(page: String, map: HashMap<String, String>?, vararg string: String) {
        val name = (listOf(page) + string).joinToString("_")
        val context = AppContext.getContext() ?: return
        if (map.isNullOrEmpty()) {
            Analytics.logEvent(context, name)
        } else {
            Analytics.logEventWithParams(context, name, map)
        }
    }

    override fun onSendEventOnce(page: String, interval: Long, map: HashMap<String, String>?, vararg string: String) {
        val key = "event_once_" + (listOf(page) + string).joinToString("_")
        if (Preferences.getInstance().contains(key)) return
        Preferences.getInstance().putWithExpiry(key, interval, true)
        onSendEvent(page, map, *string)
    }
}
