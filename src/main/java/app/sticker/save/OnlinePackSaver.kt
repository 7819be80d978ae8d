/*
 * Saves every sticker of an online pack into a pack folder inside an album under the public
 * Pictures directory, with the album named after the app. save first checks that each sticker's
 * .webp is already in the app's internal files. Only then does saveFiles run on a background
 * coroutine, watermark each file through CloudStorageManager when required, and copy it into the
 * folder chosen by findUniqueDir. findUniqueDir marks a folder as belonging to a pack with a
 * hidden child directory named after the pack identifier, and numbers the folder name when another
 * pack already holds it.
 */
package app.sticker.save

import android.os.Environment
import android.text.TextUtils
import app.AppContext
import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FilenameFilter
import sticker.cloud.CloudStorageManager

class OnlinePackSaver(onlineStickerPack: OnlineStickerPack) :
    StickerWrapper<OnlineStickerPack>(onlineStickerPack) {

    private val tag = "Saver.OnlineSticker"

    override fun save(callback: Function2<Boolean, List<File>, Unit>?) {
        // Only save once every sticker of the pack is cached locally.
        val isLoad = value.stickers.all {
            val stickerId = it.id
            val cacheFile: File? = AppContext.context.getFileStreamPath("$stickerId.webp")
            cacheFile?.exists() == true
        }
        if (isLoad) {
            // Watermarking is requested when the pack is not unlocked; saveFiles also watermarks
            // when unlockFlag is true.
            saveFiles(isUnlocked().not(), callback)
        } else {
            callback?.invoke(false, emptyList())
        }
    }

    private fun saveFiles(addWatermark: Boolean, callback: Function2<Boolean, List<File>, Unit>?) {
        // Dispatchers.Default means the callback is invoked on a background thread, not the main
        // thread.
        GlobalScope.launch(Dispatchers.Default) {
            val saveFiles: MutableList<File> = mutableListOf()

            val picsDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // Whitespace is removed from the app name, so a name like "My Stickers" gives the
            // album folder "MyStickers".
            val albumName = AppContext.context.getString(R.string.app_name)
                .replace("\\s".toRegex(), "")
            val albumDir = File(picsDir, albumName)
            try {
                if (!albumDir.exists()) {
                    albumDir.mkdirs()
                }
            } catch (_: Exception) {
            }

            // packDir is null when the name resolves outside the album or the folder search
            // throws; it is passed to saveStickerToGallery as it is.
            val packDir = findUniqueDir(
                parent = albumDir,
                name = value.name,
                identifier = value.identifier,
                isUnlockForPlusPack = true
            )
            value.stickers.forEach {
                val stickerId = it.id
                var cacheFile: File? = AppContext.context.getFileStreamPath("$stickerId.webp")
                Logger.log(tag, "cacheFile : ${cacheFile?.path}")
                // A watermark is attempted only on a cache file that exists; a null watermark
                // result falls back to the unwatermarked cache file.
                if (addWatermark || unlockFlag == true) {
                    val waterMarkFile1 =
                        if (cacheFile?.exists() == true) {
                            CloudStorageManager.addWatermark(cacheFile, stickerId)
                        } else {
                            cacheFile
                        }
                    Logger.log(tag, "waterMarkFile1 : ${waterMarkFile1?.path}")
                    cacheFile = waterMarkFile1 ?: cacheFile
                    Logger.log(tag, "waterMarkFile2 : ${cacheFile?.path}")
                }
                val saveFile = cacheFile
                    ?.let { srcFile ->
                        CloudStorageManager
                            .saveStickerToGallery(srcFile, stickerId, packDir)
                    }
                Logger.log(tag, "saveFile : ${saveFile?.path}")
                // Stickers whose save returns null are dropped, so the list can be shorter than
                // the pack.
                if (saveFile != null) {
                    saveFiles.add(saveFile)
                }
            }
            // At least one written sticker counts as success, so a partial save still reports
            // true.
            if (saveFiles.isNotEmpty()) {
                callback?.invoke(true, saveFiles)
            } else {
                callback?.invoke(false, emptyList())
            }
        }
    }

    override fun getItemId(): String {
        return value.identifier
    }

    companion object {

        private fun matchesChildDir(childIdName: String, file: File, name: String): Boolean {
            // A hidden directory other than .<identifier> is the marker of a different pack; the
            // pack's own marker does not count against the folder.
            return (file.isDirectory && name.startsWith(".")
                    && TextUtils.equals(name, ".$childIdName").not())
        }

        private fun isInside(base: File, file: File): Boolean {
            // Canonical paths resolve .. and symlinks, so a name like "../x" fails; the added
            // separator stops a sibling such as "AlbumX" from matching "Album".
            val basePath = base.canonicalPath
            return file.canonicalPath.startsWith(basePath + File.separator)
        }

        // Finds a pack folder that no other pack identifier occupies, numbering the name when needed.
        private fun findUniqueDir(
            parent: File,
            name: String,
            identifier: String,
            isUnlockForPlusPack: Boolean
        ): File? {
            return try {
                val packDir = File(parent, name)
                val childDir = File(packDir, ".$identifier")
                // Rejects a pack name or identifier that would resolve outside the album or
                // outside the pack folder.
                if (!isInside(parent, packDir) || !isInside(packDir, childDir)) {
                    Logger.log("ONLINE_PACK_SAVE", "pack folder outside album: $name")
                    return null
                }
                // An existing folder is reused only when no other pack's marker is inside it;
                // otherwise the search recurses with a new name until a free folder is found.
                if (packDir.exists()) {
                    val filenameFilter = FilenameFilter { dir, name ->
                        matchesChildDir(identifier, File(dir, name), name)
                    }
                    val childList = packDir.list(filenameFilter)
                    if (childList.isNotEmpty()) {
                        // The first collision always appends " (1)": "Cats" taken gives "Cats
                        // (1)", and if that is taken too the regex branch turns it into "Cats
                        // (2)".
                        if (isUnlockForPlusPack) {
                            findUniqueDir(parent, "$name (1)", identifier, false)
                        } else {
                            // Matches only a number in parentheses at the very end of the name.
                            val regex = Regex("\\(([0-9]+)\\)\$")
                            regex.find(name)?.let {
                                val regexResult = it.groupValues[1]
                                val newNo = regexResult.toInt() + 1
                                val reNameNew = name.replace(regex, "($newNo)")
                                findUniqueDir(parent, reNameNew, identifier, false)
                            } ?: findUniqueDir(parent, "$name (1)", identifier, false)
                        }
                    } else {
                        // Creating this pack's marker claims the folder, so later saves with the
                        // same identifier find no foreign marker and reuse it.
                        try {
                            childDir.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        packDir
                    }
                } else {
                    packDir.mkdirs()
                    childDir.mkdirs()
                    packDir
                }
            } catch (e: Throwable) {
                // Any exception or error during the search, including from the canonical path
                // lookups, ends it with null.
                Logger.log("ONLINE_PACK_SAVE", e.message)
                null
            }
        }
    }

}
