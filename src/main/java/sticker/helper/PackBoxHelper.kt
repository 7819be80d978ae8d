/*
 * Keeps a user's collected sticker image paths as up to two sticker packs, one animated and one
 * static, saved in Preferences arrays. buildPacksFromPaths sorts paths by whether the file under
 * filesDir is animated, then buildBoxPack merges them into the stored list for that kind, caps it,
 * saves it and adds or updates the pack through StickerPackLoader. BOX_PACK_KEY holds the pack
 * ids, each pack id is itself a key holding that pack's paths, and BOX_STICKER_KEY and
 * BOX_STICKER_NEW_KEY track the paths that were added. getBoxPack finds a pack by id prefix and
 * seeds one from the configured defaults when none exists.
 */
package sticker.helper

import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import config.AppConfig
import app.AppContext
import app.analytics.ServiceLocator
import app.util2.Logger
import prefs.Preferences
import app.util.BitmapUtils
import file.FileUtils
import app.util.StringUtils
import java.io.File
import java.util.Collections
import java.util.UUID
import kotlin.math.min

object PackBoxHelper {
    private const val TAG = "PackBoxHelper"

    private const val BOX_PACK_KEY = "BoxPackKey"
    private const val BOX_PACK_NEW_KEY = "BoxPackNewKey"
    private const val BOX_STICKER_KEY = "BoxStickerKey"
    private const val BOX_STICKER_NEW_KEY = "BoxStickerNewKey"
    private const val EMPTY_STICKER_NAME = "empty_sticker"

    /**
     * Read once, when the object is first touched, so AppConfig must already be registered with
     * ServiceLocator by then.
     */
    private val defaultAnimStickers =
        ServiceLocator.getService(AppConfig::class.java).getDefaultBoxAnimStickers()
    private val defaultStaticStickers =
        ServiceLocator.getService(AppConfig::class.java).getDefaultBoxStaticStickers()

    @JvmStatic
    private fun buildBoxPack(paths: List<String>, isAnim: Boolean): StickerPack? {
        if (paths.isEmpty()) {
            return null
        }

        try {
            val packIds = Preferences.getInstance().getArray(BOX_PACK_KEY)
            // A fresh id is only used when no stored id has this kind's prefix.
            var packId = "${getBoxKeyPrefix(isAnim)}_${UUID.randomUUID()}"
            var needCreate = true

            // Reuse the first existing box pack of this kind
            for (id in packIds) {
                if (id != null && id.startsWith(getBoxKeyPrefix(isAnim))) {
                    packId = id
                    needCreate = false
                    break
                }
            }

            val imagePaths = mutableListOf<String>()

            imagePaths.addAll(
                if (needCreate) {
                    if (isAnim) defaultAnimStickers else defaultStaticStickers
                } else {
                    // For an existing pack, its current paths are stored under the pack id itself.
                    Preferences.getInstance().getArray(packId)
                }
            )

            // Removing and then re-adding moves any path that is already stored to the end, so it
            // counts as newest when the list is trimmed.
            imagePaths.removeAll(paths)
            imagePaths.addAll(paths)

            // The oldest entries beyond 30 are trimmed and also dropped from both tracking arrays;
            // for example, 28 stored plus 4 new distinct paths gives 32, so the first 2 go.
            val maxCount = 30
            if (imagePaths.size > maxCount) {
                val needRemovePaths = imagePaths.subList(0, imagePaths.size - maxCount)
                Preferences.getInstance().removeFromArray(BOX_STICKER_NEW_KEY, needRemovePaths)
                Preferences.getInstance().removeFromArray(BOX_STICKER_KEY, needRemovePaths)
                imagePaths.removeAll(needRemovePaths)
            }


            // The stored array keeps insertion order, which the next trim relies on, even though
            // the pack's stickers are shuffled below.
            Preferences.getInstance().putArray(packId, imagePaths.toTypedArray())

            if (needCreate) {
                Preferences.getInstance().addToArray(BOX_PACK_KEY, packId)
                Preferences.getInstance().addToArray(BOX_PACK_NEW_KEY, packId)
            }

            val stickerList = mutableListOf<Sticker>()
            val emptyStickerList = mutableListOf<Sticker>()

            imagePaths.forEach { path ->
                Sticker(path, emptyList()).let {
                    it.size = 100L
                    stickerList.add(it)
                    // A sticker counts as a placeholder when its image file name contains
                    // EMPTY_STICKER_NAME.
                    if (StringUtils.containsAny(it.imageFileName, EMPTY_STICKER_NAME)) {
                        emptyStickerList.add(it)
                    }
                }
            }

            // Drop placeholder stickers, but keep at least three stickers in the pack
            val removeSize = min(stickerList.size - 3, emptyStickerList.size)
            // For example, 5 stickers with 4 placeholders gives min(2, 4) = 2 removed, leaving 3;
            // with 3 or fewer stickers the value is zero or negative and nothing is removed.
            if (removeSize > 0) {
                stickerList.removeAll(emptyStickerList.subList(0, removeSize))
            }

            stickerList.shuffle()
            val pack = StickerPack(
                AppContext.getContext().getString(R.string.pack_box_name),
                LocalStickerHelper.convertWebpToPng(ensureTrayIcon(isAnim)),
                stickerList,
            )

            pack.isAnimatedStickerPack = isAnim
            pack.identifier = packId

            // A new id is added to the loader, while a reused id replaces that pack's content.
            if (needCreate) {
                StickerPackLoader.addStickerPack(AppContext.getContext(), pack)
            } else {
                StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
            }

            // The new paths are recorded only after the pack has been saved.
            Preferences.getInstance().addToArray(BOX_STICKER_NEW_KEY, *paths.toTypedArray())
            Preferences.getInstance().addToArray(BOX_STICKER_KEY, *paths.toTypedArray())

            return pack
        } catch (ex: Throwable) {
            // Any failure is logged and null is returned, but Preferences writes made before the
            // failure stay in place.
            Logger.e(TAG, ex)
        }

        return null
    }

    /**
     * 拆分 box 中的图片至两个 pack，一个是动图一个是静图
     */
    @JvmStatic
    fun buildPacksFromPaths(vararg paths: String): StickerPack? {
        try {
            if (paths.isEmpty()) {
                return null
            }

            val staticPaths = mutableListOf<String>()
            val animPaths = mutableListOf<String>()

            paths.forEach {

                // Paths are relative to filesDir; blank entries are skipped and missing files are
                // logged and dropped.
                if (!it.isNullOrBlank()) {
                    var file = File(AppContext.getContext().filesDir, it)
                    if (!file.exists()) {
                        Logger.d(TAG, "cur box file not exist path = $it")
                    } else if (BitmapUtils.isAnimatedFile(file)) {
                        animPaths.add(it)
                    } else {
                        staticPaths.add(it)
                    }
                }
            }

            // Both kinds are built, and an empty list makes buildBoxPack return null without
            // writing anything.
            val animPack = buildBoxPack(animPaths, true)
            val staticPack = buildBoxPack(staticPaths, false)

            // The static pack is returned when both kinds were built.
            return staticPack ?: animPack

        } catch (ex: Exception) {
            Logger.e(TAG, ex)
        }

        return null
    }

    /**
     * Copies the tray asset into filesDir once and returns its relative name, even when the copy
     * failed.
     */
    private fun ensureTrayIcon(isAnim: Boolean): String {
        val traySrc = if (isAnim) "anim_pack_box_tray.png" else "pack_box_tray.png"

        try {
            val trayFile = File(AppContext.getContext().filesDir, traySrc)
            if (!trayFile.exists()) {
                AppContext.getContext().assets.open(traySrc).use {
                    FileUtils.writeAppFile(traySrc, it.readBytes())
                }
            }
        } catch (ex: Exception) {
            Logger.e(TAG, ex)
        }

        return traySrc
    }

    @JvmStatic
    fun getBoxPack(isAnim: Boolean): StickerPack? {
        val packIds = Preferences.getInstance().getArray(BOX_PACK_KEY)
        var packId: MutableList<String> = mutableListOf()

        packIds.forEach {
            if (StringUtils.isStartWith(it, getBoxKeyPrefix(isAnim))) {
                packId.add(it)
            }
        }

        // With no pack of this kind, one is seeded from the default paths and the ids are read
        // again; null comes back when none of those default files exist.
        if (packId.isEmpty()) {
            if (isAnim) {
                buildPacksFromPaths(*defaultAnimStickers)
            } else {
                buildPacksFromPaths(*defaultStaticStickers)
            }

            val packIds = Preferences.getInstance().getArray(BOX_PACK_KEY)
            packId = mutableListOf()
            packIds.forEach {
                if (StringUtils.isStartWith(it, getBoxKeyPrefix(isAnim))) {
                    packId.add(it)
                }
            }

            if (packId.isEmpty()) {
                return null
            }
        }

        // When several ids share the prefix, the first one stored is used.
        return StickerPackLoader.fetchStickerPack(AppContext.getContext(), packId[0])
    }

    @JvmStatic
    fun getBoxedStickers(): List<String> {
        val boxStickers = Preferences.getInstance().getArray(BOX_STICKER_KEY)
        return listOf(*boxStickers)
    }

    @JvmStatic
    fun isStickerBoxed(path: String?): Boolean {
        val isContains =
            LocalStickerHelper.isLocalSticker(path) && Preferences.getInstance()
                .containsInArray(BOX_STICKER_KEY, path)
        Logger.d(TAG, "isStickerBoxed $path: $isContains")
        return isContains
    }

    @JvmStatic
    fun addStickerToBox(packBoxId: String, path: String): Boolean {
        try {
            if (Preferences.getInstance().getArray(packBoxId).size > 3) {
                Preferences.getInstance().removeFromArray(packBoxId, path)
                val stickerList = mutableListOf<Sticker>()

                Preferences.getInstance().getArray(packBoxId).forEach {
                    Sticker(it, Collections.emptyList()).let { sticker ->
                        sticker.size = 100L
                        stickerList.add(sticker)
                    }
                }

                stickerList.shuffle()

                val pack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), packBoxId)
                // The fetched pack keeps its other fields and only gets the rebuilt sticker list.
                pack.stickers = stickerList
                StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)

                // Only BOX_STICKER_KEY is updated here, and BOX_STICKER_NEW_KEY still holds the
                // path.
                Preferences.getInstance().removeFromArray(BOX_STICKER_KEY, path)
                return true
            }
        } catch (ex: Throwable) {
            Logger.e(TAG, ex)
        }

        return false
    }

    @JvmStatic
    fun getBoxKeyPrefix(isAnim: Boolean) = "box_separate_${if (isAnim) "anim" else "static"}"

    fun getDefaultStickers(isAnim: Boolean) =
        if (isAnim) defaultAnimStickers else defaultStaticStickers
}
