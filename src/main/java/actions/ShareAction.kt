package actions

import app.follow.FollowMarker

/**
 * An entry of the share list that runs an action of the screen (block, sticker, download)
 * instead of sending to an app. dismiss() runs that action.
 */
abstract class ShareAction : FollowMarker {
    abstract val key: String
    abstract val icon: Int
    private var listener: (() -> Unit)? = null

    fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun dismiss() {
        listener?.invoke()
    }
}
