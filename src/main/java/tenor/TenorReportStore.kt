/*
 * Saves and reads reported ids through the shared Preferences instance, always under the key
 * "tenor_report_ids".
 */
package tenor

import prefs.Preferences

object TenorReportStore {

    fun addReportId(tenorId: String) {
        Preferences.getInstance().put("tenor_report_ids", tenorId)
    }

    fun getReportIds(): List<String> {
        val arr = Preferences.getInstance().getArray("tenor_report_ids")
        // The array returned by Preferences is spread into a list.
        return listOf(*arr)
    }
}
