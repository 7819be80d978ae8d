/*
 * Keeps each placed quotes widget tied to a stored record and draws it. The system callbacks
 * onUpdate and onDeleted, and the public updateWidget, all pass widget ids into the companion.
 * updateWidgetViews finds or creates the record for each id and pushes the RemoteViews built from
 * it. Deleting a widget notifies QuotesWidgetUpdater and then removes its record.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import app.AppContext as AppContextHolder
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository
import app.util2.Logger

class QuotesWidgetProvider : AppWidgetProvider() {

    companion object WidgetUpdater {
        private const val TAG = "QuotesWidgetProvid"

        private fun updateWidgetViews(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
        ) {
            Logger.log(
                TAG,
                "onUpdateWidget appWidgetIds size = ${appWidgetIds.size}"
            )
            // Each id is handled on its own. A record with widgetId -1 belongs to no widget yet,
            // so it is claimed before a fresh default record is inserted.
            appWidgetIds.forEach { widgetId ->
                var entity =
                    QuotesWidgetRepository.getByWidgetId(widgetId)
                if (entity == null) {
                     // Reuse an entity not yet bound to a widget, otherwise create a new one
                     entity = QuotesWidgetRepository.getAll().find {
                         it.widgetId == -1
                     }?.apply {
                         this.widgetId = widgetId
                         QuotesWidgetRepository.update(this)
                     } ?: QuotesWidgetRepository.createDefault().copy(
                        widgetId = widgetId
                    ).apply {
                         QuotesWidgetRepository.insert(this)
                     }

                }
                // When buildRemoteViews returns null, updateAppWidget is not called and the widget
                // keeps its current views.
                WidgetViewBuilder.buildRemoteViews(context, entity, widgetId)
                    ?.also {
                        appWidgetManager.updateAppWidget(widgetId, it)
                    }
            }
        }

        /**
         * Returns the ids of every widget instance of this provider, looked up through the
         * application context.
         */
        fun getWidgetIds() : IntArray {
            return AppWidgetManager
                .getInstance(AppContextHolder.getContext())
                .getAppWidgetIds(ComponentName(AppContextHolder.getContext(), QuotesWidgetProvider::class.java))
        }

        /**
         * Redraws one widget outside the system update cycle, as the refresh worker does. A
         * missing record is created on the way.
         */
        fun updateWidget(appWidgetId: Int) {
            Logger.log(TAG, "updateWidgetId appWidgetId = $appWidgetId")
            val widgetManager = AppWidgetManager.getInstance(AppContextHolder.getContext())
            val context = AppContextHolder.getContext()
            val appWidgetIds = listOf(appWidgetId).toIntArray()
            updateWidgetViews(context, widgetManager, appWidgetIds)
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Logger.log(TAG, "onDeleted")
        // A null array skips cleanup. Otherwise each id's record is deleted right after
        // QuotesWidgetUpdater is told about it.
        appWidgetIds?.forEach {
            QuotesWidgetUpdater.onWidgetDeleted(it)
            QuotesWidgetRepository.deleteByWidgetId(it)
        }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Logger.log(TAG, "onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        Logger.log(TAG, "onEnable")
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Logger.log(TAG, "onUpdate appWidgetIds size = ${appWidgetIds.size}")
        updateWidgetViews(context, appWidgetManager, appWidgetIds)
    }

}
