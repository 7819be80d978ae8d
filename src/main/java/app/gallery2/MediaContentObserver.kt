/*
 * Forwards content changes to the callback through a Handler on the constructing thread's Looper;
 * constructing it on a thread without a Looper throws.
 */
package app.gallery2

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

class MediaContentObserver(
    private val onChange: () -> Unit
) : ContentObserver(Handler(Looper.myLooper()!!)) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // 触发回调
        onChange.invoke()
    }
}
