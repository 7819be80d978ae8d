/*
 * Schedules and cancels a per-widget periodic refresh through WorkManager. update and
 * onWidgetDeleted build the same unique work name from the widget id, so they act on the same job.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.AppContext
import java.util.concurrent.TimeUnit

/**
 * Keeps one periodic QuotesWidgetRefreshWorker per placed widget, named after the widget id.
 */
object QuotesWidgetUpdater {

    enum class UpdateMode {
        /** Keeps a schedule that already exists. */
        KeepUpdate,

        /** Replaces the schedule, for a changed interval. */
        RefreshUpdate,
    }

    private fun workName(widgetId: Int) = "quotes_widget_refresh_$widgetId"

    fun update(widgetId: Int, intervalMillis: Long, mode: UpdateMode) {
        // The widget id goes into the input data as "widget_id" so the worker knows which widget
        // to refresh. WorkManager raises any period below its 15-minute minimum up to that
        // minimum.
        val request = PeriodicWorkRequest.Builder(
            QuotesWidgetRefreshWorker::class.java,
            intervalMillis,
            TimeUnit.MILLISECONDS
        ).setInputData(Data.Builder().putInt("widget_id", widgetId).build())
            .build()
        val policy = when (mode) {
            // KEEP leaves an existing schedule untouched and ignores the new interval. UPDATE
            // changes the existing request in place.
            UpdateMode.KeepUpdate -> ExistingPeriodicWorkPolicy.KEEP
            UpdateMode.RefreshUpdate -> ExistingPeriodicWorkPolicy.UPDATE
        }
        WorkManager.getInstance(AppContext.getContext())
            .enqueueUniquePeriodicWork(workName(widgetId), policy, request)
    }

    fun onWidgetDeleted(widgetId: Int) {
        WorkManager.getInstance(AppContext.getContext()).cancelUniqueWork(workName(widgetId))
    }
}
