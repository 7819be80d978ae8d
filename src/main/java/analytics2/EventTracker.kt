/*
 * Routes analytics events to the one EventSender set through setWrapper, and every send goes
 * through wrapper?, so events are silently dropped until it is set. All the public logging names
 * funnel into sendEvent or sendEventOnce. Both split the event name on '_' into a page and extra
 * values, and they pass the parameter map only when it has entries. The Once path also passes an
 * interval through to the sender unchanged.
 */
package analytics2

import android.content.pm.ApplicationInfo
import app.AppContext

object EventTracker {

    // true when the app is built debuggable
    private val isDebuggable by lazy {
        (AppContext.getContext().applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
    /**
     * Only the last setWrapper call counts; an earlier sender gets nothing after it is replaced.
     */
    private var wrapper: EventSender? = null

    fun setWrapper(wrapper: EventSender) {
        this.wrapper = wrapper
    }

    @JvmStatic
    fun logEvent(event: String) {
        sendEvent(event)
    }

    @JvmStatic
    fun logEventWithParams(event: String, map: Map<String, String>) {
        // The map is copied into a fresh EventParams, so the caller's map is not held on to.
        sendEvent(event, EventParams.createFrom(map))
    }

    /** With no parameters: the plain event. */
    @JvmStatic
    fun logEventWithParams(event: String) {
        sendEvent(event)
    }

    @JvmStatic
    fun logEvent(event: String, map: Map<String, String>?) {
        // A null map yields null parameters, which sendEvent treats like an empty map.
        sendEvent(event, map?.let { EventParams.createFrom(it) })
    }

    /** The parts are joined with '_' into the event name. */
    @JvmStatic
    fun logEvent(first: String, vararg parts: String) {
        // For example, logEvent("home", "tab", "open") sends "home_tab_open", which sendEvent
        // splits back into page "home" and values "tab", "open"; an underscore inside first moves
        // the page boundary.
        sendEvent((listOf(first) + parts).joinToString("_"))
    }

    // Other names the callers use for logEvent / logEventWithParams.

    @JvmStatic
    fun trackEvent(event: String) = sendEvent(event)

    @JvmStatic
    fun track(event: String) = sendEvent(event)

    @JvmStatic
    fun log(event: String) = sendEvent(event)

    @JvmStatic
    fun e(event: String) = sendEvent(event)

    @JvmStatic
    fun logEventDefault(event: String) = sendEvent(event)

    @JvmStatic
    fun logEventSimple(event: String) = sendEvent(event)

    @JvmStatic
    fun logEventWithDefault(event: String) = sendEvent(event)

    @JvmStatic
    fun logEventWithOptions(event: String) = sendEvent(event)

    @JvmStatic
    fun logEventWithExtras(event: String) = sendEvent(event)

    /**
     * JvmOverloads also gives Java callers a one-argument overload that sends with no map.
     */
    @JvmStatic
    @JvmOverloads
    fun logEventWithOptionalParams(event: String, map: Map<String, String>? = null) = logEvent(event, map)

    @JvmStatic
    fun logWithParams(event: String, map: Map<String, String>?) = logEvent(event, map)

    @JvmStatic
    fun trackWithParams(event: String, map: Map<String, String>?) = logEvent(event, map)

    @JvmStatic
    fun logEventOnce(event: String, interval: Long) {
        // No parameters are passed, so the sender receives only the page, the interval and any '_'
        // parts.
        sendEventOnce(event, null, interval)
    }

    // the part before the first '_' is the page, the remaining parts are passed as extra values
    @JvmStatic
    fun sendEvent(event: String, eventParams: EventParams? = null) {
        // "home_tab_open" gives page "home" and values ["tab", "open"]; "home" gives page "home"
        // with no values; "a__b" gives the values "" and "b"; an empty event gives page "".
        val parts = event.split("_")
        val page = parts[0]
        val params = eventParams?.getParams()

        if (parts.size > 1) {
            val subValues = parts.subList(1, parts.size).toTypedArray()
            // An empty map is sent as null, so the sender never sees an empty map.
            if (params == null || params.isEmpty()) {
                wrapper?.onSendEvent(page, null, *subValues)
            } else {
                wrapper?.onSendEvent(page, params, *subValues)
            }
        } else {
            if (params == null || params.isEmpty()) {
                // Relies on the interface defaults: a null map and no extra values.
                wrapper?.onSendEvent(page)
            } else {
                wrapper?.onSendEvent(page, params)
            }
        }
    }

    @JvmStatic
    fun sendEventOnce(event: String, eventParams: EventParams? = null, interval: Long) {
        // Splitting and map handling match sendEvent; the only difference is that the interval is
        // forwarded.
        val parts = event.split("_")
        val page = parts[0]
        val params = eventParams?.getParams()

        if (parts.size > 1) {
            val subValues = parts.subList(1, parts.size).toTypedArray()
            if (params == null || params.isEmpty()) {
                wrapper?.onSendEventOnce(page, interval, null, *subValues)
            } else {
                wrapper?.onSendEventOnce(page, interval, params, *subValues)
            }
        } else {
            if (params == null || params.isEmpty()) {
                wrapper?.onSendEventOnce(page, interval)
            } else {
                wrapper?.onSendEventOnce(page, interval, params)
            }
        }
    }
}
