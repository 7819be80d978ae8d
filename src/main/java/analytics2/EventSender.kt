/*
 * Receiver that EventTracker hands each event to, as a page name, an optional parameter map and
 * extra string values.
 */
package analytics2

interface EventSender {
    fun onSendEvent(page: String, map: HashMap<String, String>? = null, vararg string: String)
    fun onSendEventOnce(page: String, interval: Long, map: HashMap<String, String>? = null, vararg string: String)
}
