/*
 * Gives callers a shared bookmark store, built on first request from the application context under
 * the name "quotes_bookmark_database"; getBookmarkDao is how callers reach the stored bookmarks.
 */
package com.bratelio.sticker.moudle.quotes.bookmark

import androidx.room.Room
import androidx.room.RoomDatabase
import android.content.Context
import quotesbookmark.BookmarkDao as QuotesBookmarkDao

abstract class QuotesBookmarkDataBase : RoomDatabase() {

    abstract fun getBookmarkDao(): QuotesBookmarkDao

    companion object {
        /**
         * Volatile, so an instance written inside the lock is seen by threads that read it without
         * locking.
         */
        @Volatile
        private var INSTANCE: QuotesBookmarkDataBase? = null

        fun getDatabase(context: Context): QuotesBookmarkDataBase {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    QuotesBookmarkDataBase::class.java,
                    "quotes_bookmark_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
