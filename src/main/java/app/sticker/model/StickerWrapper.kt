/*
 * Wraps a sticker-related object in a saver chosen by its runtime type, so callers can save it and
 * track whether its watermark is unlocked. The create call stores its flag in shared static state
 * before building the wrapper, and the base constructor copies it, so that order matters. Unlock
 * state is kept per item id in preferences, so it outlives the wrappers.
 */
package app.sticker.model

import app.sticker.save.LocalPathStickerSaver
import app.sticker.save.MixStickerSaver
import app.sticker.save.OnlinePackSaver
import app.sticker.save.OnlineStickerSaver
import app.sticker.save.PlaceholderSaver
import app.sticker.save.SimpleStickerSaver
import app.sticker.save.StickerPackSaver
import app.sticker.save.StickerPath
import app.sticker.save.VirtualStickerSaver
import app.sticker.save.DalveRoSaver
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.pojo.VirtualSticker
import com.bratelio.sticker.pojo.DalveRo
import prefs.Preferences
import java.io.File

abstract class StickerWrapper<INPUT>(private val input: INPUT) {

    companion object Factory {
        /**
         * Holds the flag from the most recent create call. Each wrapper copies it when it is
         * constructed, so later calls do not change older wrappers.
         */
        private var unlockFlag: Boolean? = null

        /**
         * Unlock state is one preferences collection under a single key, checked by item id; an id
         * never added reads as locked.
         */
        fun isWaterMarkUnlocked(id: String): Boolean {
            return Preferences.instance.contains("key_unlock_water_mark_items", id)
        }

        fun unlockWaterMark(id: String) {
            Preferences.instance.add("key_unlock_water_mark_items", id)
        }

        @JvmStatic
        fun wrap(any: Any): StickerWrapper<*> {
            return create(any, false)
        }

        @JvmStatic
        fun create(any: Any, flag: Boolean? = false): StickerWrapper<*> {
            // Assigned before any subclass is built, because the base constructor reads it into
            // the instance field.
            unlockFlag = flag
            // The first matching branch wins, so if any of these types overlap the earlier case
            // picks the saver; any other object gets a placeholder saver.
            return when (any) {
                is OnlineSticker -> OnlineStickerSaver(any)
                is VirtualSticker -> VirtualStickerSaver(any)
                is OnlineStickerPack -> OnlinePackSaver(any)
                is DalveRo -> DalveRoSaver(any)
                is StickerPack -> StickerPackSaver(any)
                is MixSticker -> MixStickerSaver(any)
                is SimpleSticker -> SimpleStickerSaver(any)
                is StickerPath -> LocalPathStickerSaver(any)
                else -> {
                    PlaceholderSaver(any)
                }
            }
        }
    }

    protected val value get() = input

    protected abstract fun getItemId(): String

    fun isUnlocked(): Boolean {
        return Factory.isWaterMarkUnlocked(getItemId())
    }

    protected val unlockFlag: Boolean? = Factory.unlockFlag

    /**
     * Returns the same wrapper, so unlocking and saving can be chained.
     */
    fun unlock():StickerWrapper<*> {
        Factory.unlockWaterMark(getItemId())
        return this
    }

    abstract fun save(callback: ((success: Boolean, files: List<File>) -> Unit)? = null)
}
