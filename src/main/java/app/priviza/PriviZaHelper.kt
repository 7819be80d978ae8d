/*
 * Builds a one-time WorkManager request for PriviZaWorker, tagged "priviZa", whose input data
 * names this app's RemoteWorkerService. The building, the cancelling and the enqueueing all run
 * inside a GlobalScope coroutine, so start returns at once. The coroutine cancels tagged work
 * first, suspends for the delay, and then enqueues the request as unique work with REPLACE.
 */
package app.priviza

import android.content.ComponentName
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import app.AppContext
import app.util2.Logger
import com.bratelio.sticker.priviza.PriviZaWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Schedules [PriviZaWorker] to run once after [delay] milliseconds, replacing any pending run.
 */
object PriviZaHelper {
    @JvmStatic
    fun start(delay: Long = 5 * 1000L) {
        try {
            Logger.debug("PriviZaHelper", "start delay=$delay")
            // The catch below only sees failures raised while launching. Anything thrown inside
            // the coroutine body happens later, outside this try.
            GlobalScope.launch {
                val remoteComponentName =
                    ComponentName(
                        AppContext.getContext().packageName,
                        RemoteWorkerService::class.java.name
                    )
                // These two keys are the ones the WorkManager multiprocess library reads to find
                // the remote service's package and class.
                val data = Data.Builder()
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME",
                        remoteComponentName.packageName
                    )
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME",
                        remoteComponentName.className
                    )
                    .build()
                val builder = OneTimeWorkRequest.Builder(PriviZaWorker::class.java)
                var request = builder.setInputData(data).addTag("priviZa")
                    .build()
                // Tagged work is cancelled right away, before the wait. With the default 5000 ms,
                // an earlier run is gone five seconds before the new one is queued.
                WorkManager.getInstance(AppContext.getContext()).cancelAllWorkByTag("priviZa")
                delay(delay)
                // REPLACE under the fixed unique name means a later call's enqueue supersedes any
                // still-pending request from an earlier call.
                WorkManager.getInstance(AppContext.getContext())
                    .enqueueUniqueWork(
                        "fat_man",
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
            }
        } catch (e: Throwable) {
            Logger.logThrowable("PriviZaHelper", e)
        }
    }
}
