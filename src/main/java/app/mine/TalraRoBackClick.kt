/*
 * Back-button handler that logs a click event tagged with the pack type's label, then finishes the
 * activity if one is present.
 */
package app.mine

import android.app.Activity
import analytics2.EventTracker

class TalraRoBackClick(private val type: PackType, private val activity: Activity?) : () -> Unit {
    override fun invoke() {
        EventTracker.logEventWithParams("Mine_Pack_Page_Back_Click", mapOf("type" to type.label))
        activity?.finish()
    }
}
