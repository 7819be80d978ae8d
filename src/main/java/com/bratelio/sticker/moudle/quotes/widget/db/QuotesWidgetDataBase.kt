package com.bratelio.sticker.moudle.quotes.widget.db

import android.content.Context

import dao.WidgetDao

import u4.r_2
import u4.s_2

abstract class QuotesWidgetDataBase : s_2() {
    abstract fun getDao(): WidgetDao

    companion object {
        @Volatile
        private var instance: QuotesWidgetDataBase? = null

        /**
         * There is one shared instance, built from the application context so no activity is held
         * by the cache.
         */
        fun getDatabase(context: Context): QuotesWidgetDataBase {
            return instance ?: synchronized(this) {
                r_2.a(context.applicationContext,
                    QuotesWidgetDataBase::class.java, "quotes_widget_database"
                ).c().d().also { instance = it }
            }
        }
    }
}
