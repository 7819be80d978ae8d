/*
 * WorkManager job that shows the large pack and large sticker notifications through PackNotiHelper
 * on the main thread; errors are logged and swallowed, and it always reports success, so
 * WorkManager never retries it.
 */
package com.bratelio.sticker.helper

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.Logger
import sticker.helper.PackNotiHelper

class PackNotiWorker(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            // Both calls share one block, so an exception from the first skips the second.
            withContext(Dispatchers.Main) {
                PackNotiHelper.showLargePackNoti()
                PackNotiHelper.showLargeStickerNoti()

            }
        } catch (e: Throwable) {
            Logger.error(TAG, e)
        }

        return Result.success()
    }

    companion object{
        private const val TAG = "PackNotiWorker"
    }
}
