/*
 * Defines the Room database that stores collections, stickers and the rows linking them, and hands
 * out one shared instance. getDatabase builds it lazily from the application context with the
 * version 1 to 2 migration registered, so an existing version 1 file is upgraded when it is first
 * opened. Callers reach the data through entryDao.
 */
package com.calrolin.collection

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.collection.StickerCollectionDao
import app.AppContext

/**
 * 表情主数据库
 */
@Database(
    entities = [EntryCollection::class, EntrySticker::class, EntryCollectionSticker::class],
    version = 2
)
abstract class CollectionsDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile, so a thread that passes the unlocked null check still sees a fully built
         * instance.
         */
        @Volatile
        private var instance: CollectionsDatabase? = null

        fun getDatabase(context: Context): CollectionsDatabase {
            if (instance == null) {
                synchronized(CollectionsDatabase::class) {
                    // The second null check, inside the lock, stops two threads that both saw null
                    // from building two databases.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext, CollectionsDatabase::class.java, "app_collection_database.db"
                    ).allowMainThreadQueries()
                        .addMigrations(Migration1To2())
                        .build()
                }
            }
            return instance as CollectionsDatabase
        }

        class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table is rebuilt: cloneId gives way to sourceType and sourceValue, and name
                // becomes the key. The copy must read the old table before it is dropped. Room
                // checks the result against EntryCollection, so this column list must match that
                // entity.
                database.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection_new` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `allowSearch` INTEGER NOT NULL, `updateId` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `sourceValue` TEXT, PRIMARY KEY(`name`))")
                // Both names are bound to the two ? markers. A row with one of those names gets
                // sourceType 1. A row with cloneId "abc" gets 4 and sourceValue "abc". A row with
                // an empty cloneId gets 2.
                val tmpName = AppContext.getContext().getString(R.string.collection_liked_anim_sticker)
                val tmpName2 = AppContext.getContext().getString(R.string.collection_liked_static_stickers)
                //新数据表中添加新字段sourceType
                database.execSQL(
                    "INSERT INTO `lib_entry_collection_new` (`id`, `name`, `anim`, `allowSearch`, `updateId`, `sourceType`, `sourceValue`) SELECT `id`, `name`, `anim`, `allowSearch`, `updateId`, CASE WHEN `name` in (?,?) THEN 1 WHEN `cloneId` IS NOT NULL AND `cloneId` != '' THEN 4 ELSE 2 END, `cloneId` FROM `lib_entry_collection`",
                    arrayOf<Any?>(tmpName, tmpName2)
                )
                //删除旧数据表
                database.execSQL("DROP TABLE `lib_entry_collection`")
                //重命名新数据表
                database.execSQL("ALTER TABLE `lib_entry_collection_new` RENAME TO `lib_entry_collection`")
            }
        }
    }

    /**
     * 表情Entry数据
     */
    abstract fun entryDao(): StickerCollectionDao
}
