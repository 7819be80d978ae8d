/*
 * Records objects whose code threw, answers isShielded queries against that record, and logs the
 * throwable when app-event auto-logging is on. Nothing is recorded until enable runs.
 */
package fensatix

import android.os.Handler
import android.os.Looper

import androidx.annotation.VisibleForTesting

import b4.b
import b4.c_2

import com.facebook.FacebookSdk

import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    /**
     * Weak keys keep a recorded object from being held alive by this set.
     */
    private val shieldedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    private var enabled = false

    @JvmStatic
    fun handleCrash(t: Throwable?, o: Any) {
        if (!enabled) {
            return
        }
        shieldedObjects.add(o)
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            b.c(t)
            c_2.a_2.b(t, c_2.c_3.CrashShield).g()
        }
        // isDebug returns false, so this never posts anything.
        shouldRethrow(t)
    }

    @JvmStatic
    fun isShielded(instance: Any): Boolean {
        return shieldedObjects.contains(instance)
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    // Rethrows the throwable on the main thread when running in debug mode
    @VisibleForTesting
    @JvmStatic
    fun shouldRethrow(throwable: Throwable?) {
        if (isDebug()) {
            // Posting makes the throw happen later on the main thread, outside the caller's stack.
            Handler(Looper.getMainLooper()).post(Runnable() {
                throw RuntimeException(throwable)
            })
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun isDebug(): Boolean {
        return false
    }
}
