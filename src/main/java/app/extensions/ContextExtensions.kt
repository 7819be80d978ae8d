/*
 * Extensions that start a coroutine from any Context and inflate a layout from a Context with no
 * parent view group.
 */
package app.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun Context.lifecycleLaunch(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job {
    // A Context that is a LifecycleOwner gets a job tied to its lifecycle. Any other Context falls
    // back to GlobalScope, whose job no lifecycle cancels.
    return if (this is LifecycleOwner)
        lifecycleScope.launch(context = context, start = start, block = block)
    else
        GlobalScope.launch(context = context, start = start, block = block)

}


fun Context.inflateView(@LayoutRes layoutRes: Int): View = LayoutInflater.from(this).inflate(layoutRes, null)
