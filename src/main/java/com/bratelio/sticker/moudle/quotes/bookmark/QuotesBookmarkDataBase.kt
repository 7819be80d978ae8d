/*
 * Gives callers a shared bookmark store, built on first request from the application context under
 * the name "quotes_bookmark_database"; getBookmarkDao is how callers reach the stored bookmarks.
 */
package com.bratelio.sticker.moudle.quotes.bookmark

import U1.r_2
import U1.s_2
import android.content.Context
import mc.QuotesBookmarkDao

abstract class QuotesBookmarkDataBase : s_2() {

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
                val instance = r_2.a(
                    context.applicationContext,
                    QuotesBookmarkDataBase::class.java,
                    "quotes_bookmark_database"
                ).d()
                INSTANCE = instance
                instance
            }
        }
    }
}
