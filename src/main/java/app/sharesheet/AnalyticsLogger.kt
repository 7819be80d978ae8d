/*
 * Contract for recording named analytics events with optional parameters and extras.
 */
package app.sharesheet

interface AnalyticsLogger {
    fun logEvent(event: String, params: HashMap<String, String>?, vararg extras: String)
    fun logSimpleEvent(event: String, vararg extras: String)
}
