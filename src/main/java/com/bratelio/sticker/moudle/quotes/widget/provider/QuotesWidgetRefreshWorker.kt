/*
 * Runs as a WorkManager job that marks one widget's record as due for a refresh and redraws that
 * widget through QuotesWidgetProvider.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository
import app.util2.Logger

class QuotesWidgetRefreshWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val logTag = "WidgetRefreshWork"

    override fun doWork(): Result {
        Logger.log(logTag, "doWork")
        // Returns failure, so the job is not retried, when the input has no widget id or no record
        // exists for it.
        val widgetId = inputData.getInt("widget_id", -1)
        if (-1 == widgetId) {
            Logger.log(logTag, "id -1")
            return Result.failure()
        }
        Logger.log(logTag, "id $widgetId")
        QuotesWidgetRepository.getByWidgetId(widgetId)
            ?.also {
                // refreshEntity checks this flag first and logs the refresh as a worker refresh.
                it.timeToRefresh = true
                QuotesWidgetProvider.updateWidget(widgetId)
                return Result.success()
            }
        return Result.failure()
    }
}
