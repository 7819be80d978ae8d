/*
 * Finds the active notification whose pushTaskId extra equals the id in this work request's input
 * data, and turns it from ongoing into dismissable. The matching notification has its ongoing flag
 * cleared and its extra reset to -1. It is then reposted under its own tag and id, so it replaces
 * the one being shown. A missing service, no match or an unmarked match returns failure.
 */
package com.bratelio.sticker.push.helper

import android.app.NotificationManager
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.AppContext
import app.util2.Logger
import app.notify.NotificationHelper

class PushOngoingWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val minDelayMillis = 10L * 60 * 1000
    private val maxDelayMillis = 30L * 60 * 1000

    override fun doWork(): Result {
        Logger.log("PushOngoing", "finish delay")
        val targetId = inputData.getInt("pushTaskId", -1)
        val context = AppContext.getContext()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
        if (notificationManager !is NotificationManager) {
            return Result.failure()
        }
        val targetSbn = notificationManager.activeNotifications.firstOrNull {
            targetId == it.notification.extras.getInt("pushTaskId", -1)
        } ?: run {
            Logger.log("PushOngoing", "find nothing!")
            return Result.failure()
        }
        val notification = targetSbn.notification
        // -1 means unmarked, so a targetId of -1 can only match an unmarked notification and
        // therefore ends as failure.
        val isOngoing = notification.extras.getInt("pushTaskId", -1) != -1
        Logger.log("PushOngoing", "isOngoing = $isOngoing")
        if (isOngoing) {
            NotificationHelper.setOngoing(notification, false)
            notification.extras.putInt("pushTaskId", -1)
            notificationManager.notify(targetSbn.tag, targetSbn.id, notification)
            Logger.log("PushOngoing", "notification update ongoing!")
            return Result.success()
        }
        return Result.failure()
    }
}
