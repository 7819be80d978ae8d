/*
 * A WorkManager coroutine worker whose doWork returns success at once; when constructed it fetches
 * the notification manager and draws a value from RandomUtils.nextInt(0, 1000).
 */
package com.bratelio.sticker.worker

import android.app.NotificationManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calrolin.common.utils.RandomUtils

class DownloadWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters){

    companion object{
    }

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    private val delayMillis = RandomUtils.nextInt(0,1000)
    override suspend fun doWork(): Result {

        return Result.success()
    }
}
