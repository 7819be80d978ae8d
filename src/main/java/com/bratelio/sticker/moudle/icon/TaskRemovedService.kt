/*
 * A started service with no binding whose only work is to switch the app icon to the "Task"
 * variant when the system reports that the app's task was removed, logging each lifecycle step.
 */
package com.bratelio.sticker.moudle.icon

import appicon.AppIconManager
import app.util2.Logger
import android.app.Service
import android.content.Intent
import android.os.IBinder

class TaskRemovedService : Service() {
    private val logTag = "TaskRemovedService"
    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Logger.log(logTag, "onBind")
        return null
    }

    override fun onCreate() {
        Logger.log(logTag, "onCreate")
        super.onCreate()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.log(logTag, "onTaskRemoved")
        AppIconManager.instance.changeIcon("Task")
        Logger.log(logTag, "after change icon")
        super.onTaskRemoved(rootIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log(logTag, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }
}
