/*
 * Sends the avatar-tap analytics event each time this callback is invoked.
 */
package app.mine

import analytics2.EventTracker

class AvatarTapAction : () -> Unit {
    override fun invoke() {
        EventTracker.sendEvent("Mine_User_Avatar_Tap")
    }
}
