/*
 * Suspends a coroutine until a Play services Task finishes. It then returns the task's result,
 * rethrows its exception, or cancels when the task was cancelled.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitTaskCancellable(this, null)

private suspend fun <T> awaitTaskCancellable(
    task: Task<T>,
    cancellationTokenSource: CancellationTokenSource?
): T {
    // A task that has already finished is resolved without suspending. An exception takes priority
    // over cancellation, and cancellation becomes a CancellationException.
    if (task.isComplete) {
        val e = task.exception
        return if (e == null) {
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        } else {
            throw e
        }
    }
    return suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener(DirectExecutor, OnCompleteListener { task ->
            val exception = task.exception
            if (exception != null) {
                continuation.resumeWithException(exception)
            } else if (task.isCanceled) {
                continuation.cancel()
            } else {
                continuation.resume(task.result)
            }
        })
        // Cancels the task only when a token source is given. await passes null, so cancelling the
        // coroutine leaves the task running.
        cancellationTokenSource?.let { ts ->
            continuation.invokeOnCancellation { ts.cancel() }
        }
    }
}
