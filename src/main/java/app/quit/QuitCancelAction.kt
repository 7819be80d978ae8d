/*
 * Quit-cancel callback that only records the Main_Quit_Cancel analytics event.
 */
package app.quit

import analytics2.EventTracker

object QuitCancelAction : () -> Unit {
    override fun invoke() {
        EventTracker.sendEvent("Main_Quit_Cancel")
    }
}
