/*
 * Room database for quotes widget rows, shared as one lazily built process-wide instance.
 * getDatabase locks on the companion and keeps the instance in a volatile field, so concurrent
 * first callers build it only once. Queries on the main thread are allowed.
 */
package com.bratelio.sticker.moudle.quotes.widget.db

import android.content.Context

import quoteswidget.QuotesWidgetDao as WidgetDao

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class QuotesWidgetDataBase : RoomDatabase() {
    abstract fun getDao(): WidgetDao

    companion object {
        @Volatile
        private var instance: QuotesWidgetDataBase? = null

        fun getDatabase(context: Context): QuotesWidgetDataBase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext,
                    QuotesWidgetDataBase::class.java, "quotes_widget_database"
                ).allowMainThreadQueries().build().also { instance = it }
            }
        }
    }
}
