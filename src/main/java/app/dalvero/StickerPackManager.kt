package app.dalvero

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.AppContext

/**
 * Holds the database of the sticker packs found on the device, opened on first use.
 */
object StickerPackManager {

    private var helper: SQLiteOpenHelper? = null

    @Synchronized
    internal fun database(): SQLiteDatabase {
        val open = helper ?: object : SQLiteOpenHelper(AppContext.getContext(), "dalvero_packs.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE packs (identifier TEXT PRIMARY KEY, name TEXT, added_time INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { helper = it }
        return open.writableDatabase
    }

    /** Closes the database if it was opened; the next use opens it again. */
    @JvmStatic
    @Synchronized
    fun closeDatabase() {
        helper?.close()
        helper = null
    }
}
