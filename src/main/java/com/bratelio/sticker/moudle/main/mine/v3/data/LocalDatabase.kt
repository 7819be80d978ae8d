/*
 * Room database for the mine_local_sticker and mine_local_pack tables; mineDao returns the DAO for
 * them.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import app.localdb.MineLocalDao

/**
 * Per Room's rules, changing either entity's columns means raising this version.
 */
@Database(entities = [MineLocalSticker::class, MineLocalPack::class], version = 1)
abstract class LocalDatabase : RoomDatabase() {
    abstract fun mineDao(): MineLocalDao
}
