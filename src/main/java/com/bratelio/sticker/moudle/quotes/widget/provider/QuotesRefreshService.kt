/*
 * Refreshes the quote shown by a home-screen widget and stores it on the widget's saved record.
 * refreshEntity decides from an entity's flag and timestamps whether a refresh is due. It then
 * saves the new refresh time and passes the widget id to refreshWidgetById. That method takes the
 * last quote from the repository flow and writes it as JSON into the record. onHandleIntent
 * reaches the same path from an intent that carries a "widget_id" extra.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import app.analytics3.Analytics
import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.launch
import app.util2.Logger

class QuotesRefreshService : IntentService("QuotesRefreshService") {
    companion object WidgetRefresher {
        private const val TAG = "QuotesRefreshSer"

        /**
         * Runs on GlobalScope, so the caller returns before the quote is loaded. A widget id of -1
         * ends the coroutine without doing anything.
         */
        fun refreshWidgetById(widgetId: Int) {
            GlobalScope.launch(Dispatchers.Unconfined) {
                if (-1 == widgetId) {
                    return@launch
                }
                val entry = QuotesWidgetRepository.getQuotesFlow(widgetId).lastOrNull()
                QuotesWidgetRepository.getByWidgetId(widgetId)
                    ?.also {
                        // A serialization error is printed and leaves quotesEntry null, which
                        // refreshEntity later treats as an unbound record that needs a refresh.
                        it.quotesEntry = try {
                            val jsonAdapter = Moshi.Builder().build().adapter(QuotesListEntity::class.java)
                            jsonAdapter.toJson(entry)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }
                    }?.also {
                        QuotesWidgetRepository.update(it)
                    }
            }
        }

        fun refreshEntity(entity: QuotesWidgetEntity) {
            val refreshInterval = QuotesWidgetRepository.getRefreshInterval(entity.refreshIntervalKey)
            val curTime = System.currentTimeMillis()
            // The first matching branch wins, and every branch except else leads to a refresh.
            // Example: lastUpdateTime 1000, interval 500 and curTime 1600 give 1500 <= 1600, so
            // the widget refreshes. At curTime 1400 the method returns instead.
            when {
                entity.timeToRefresh -> {
                    Logger.log(TAG, "worker refresh")
                }
                entity.lastUpdateTime == -1L -> {
                    Logger.log(TAG, "notSet refresh wid = ${entity.widgetId} lastUpdateTime = ${entity.lastUpdateTime}")
                }
                entity.quotesEntry == null -> {
                    Logger.log(TAG, "noBind refresh")
                }
                entity.lastUpdateTime + refreshInterval <= curTime -> {
                    Logger.log(TAG, "time refresh ")
                }
                else -> {
                    Logger.log(TAG, "needn't refresh")
                    return
                }
            }
            // Clearing the flag and stamping the time before the refresh stops the next call from
            // refreshing again until the interval has passed.
            entity.timeToRefresh = false
            entity.lastUpdateTime = curTime
            QuotesWidgetRepository.updateRefreshTime(entity)
            Logger.log(TAG, "to refresh wid = ${entity.widgetId} curTime = $curTime")
            refreshWidgetById(entity.widgetId)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.d("QuotesRefreshService", "onHandleIntent")
        Analytics.trackEvent("Desktop_Widget_Refresh_Click")
        GlobalScope.launch(Dispatchers.Unconfined) {
            intent
                ?.also {
                    // A missing extra yields -1, which refreshWidgetById ignores.
                    val widgetId = it.getIntExtra("widget_id", -1)
                    refreshWidgetById(widgetId)
                }
        }
    }
}
