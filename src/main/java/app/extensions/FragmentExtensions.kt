package app.extensions

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Invokes code if fragment is alive
 *
 * @param always provide code here which have to be invoked in any case
 * @param ifAlive code to invoke if fragment is alive
 */

fun Fragment.invokeIfAlive(always: (() -> Unit)? = {}, ifAlive: (() -> Unit)? = {}) {
    // Runs before the liveness check, so it executes even for a detached fragment.
    always?.invoke()

    // All must hold: a valid activity, a created view, still added, and a non-null ifAlive.
    if (
            !ViewUtils.isContextInvalid(activity) &&
            view != null &&
            isAdded &&
            ifAlive != null
    ) {
        ifAlive.invoke()
    }
}

fun Fragment.lifeSafeLaunch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed.
    invokeIfAlive(ifAlive = {
        viewLifecycleOwner.lifecycleScope.launch(context = context, block = block)
    })
}

/** The form some callers use, with the fragment as the first argument. */
@JvmName("lifeSafeLaunchFor")
fun lifeSafeLaunch(fragment: Fragment, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    fragment.lifeSafeLaunch(context, block)

inline fun Fragment.runWhenResumed(crossinline job: () -> Unit) {
    // viewLifecycleOwner throws without a view, so nothing is scheduled then.
    if (view != null) {
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            job()
        }
    }
}

fun Fragment.setInsetsListener(insetsCallback: (WindowInsetsCompat) -> Unit) {
    view?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
            insetsCallback(insets)
            // The insets are returned unconsumed.
            insets
        }
    }
}
