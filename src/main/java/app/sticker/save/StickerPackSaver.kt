/*
 * Copies every cached sticker of a pack into a folder named after the pack under the public
 * Pictures directory, watermarking each one when the pack is locked or unlockFlag is true. save
 * runs only when every sticker file already exists in the app's private files directory, then
 * hands off to saveFiles, which works in a GlobalScope coroutine on Dispatchers.IO. The FileNamer
 * companion picks the target folder and tells packs apart by a hidden ".identifier" subfolder
 * inside each pack folder. The callback reports true with the saved files when at least one
 * sticker was saved.
 */
package app.sticker.save

import android.os.Environment
import android.text.TextUtils
import app.AppContext
import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.cloud.CloudStorageManager

class StickerPackSaver(item: StickerPack) : StickerWrapper<StickerPack>(item) {
    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        // Only save once every sticker of the pack is cached locally
        if (value.stickers.all { sticker ->
                AppContext.getContext().getFileStreamPath(sticker.imageFileName).exists()
            }) {
            // If any sticker file is missing, nothing is launched and the callback is not invoked.
            saveFiles(!isUnlocked(), callback)
        }
    }

    override fun getItemId(): String {
        return value.identifier
    }

    private fun getStickerBaseName(sticker: Sticker): String {
        return sticker.imageFileName.replace(".webp", "")
    }

    private fun saveFiles(isUseWaterMark: Boolean, callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val context = AppContext.getContext()
            val saveFiles = mutableListOf<File>()
            // The folder name is the app_name string with all whitespace removed.
            val mainFileDir: File? = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                context.getString(R.string.app_name).replace("\\s".toRegex(), "")
            )

            try {
                // A failure to create the folder is ignored, and createUniqueDir then runs against
                // the same path.
                if (mainFileDir?.exists() == false) mainFileDir.mkdirs()
            } catch (_: Exception) {
            }

            // canReuseRoot is true, so an existing folder with the pack's name can be reused on
            // the first try.
            val rootDir = FileNamer.createUniqueDir(
                mainFileDir!!, value.name, value.identifier, true
            )
            value.stickers.forEach { sticker ->
                val fileName = getStickerBaseName(sticker)
                // The base name gets ".webp" again, so "a.webp" maps back to the cached file
                // "a.webp".
                var cacheFile: File? = context.getFileStreamPath(fileName + ".webp")
                Logger.log("ONLINE_PACK_SAVE", "cacheFile : ${cacheFile?.path}")
                // isUseWaterMark is !isUnlocked(), as passed in by save.
                if (isUseWaterMark || unlockFlag == true) {
                    val exist = cacheFile != null && cacheFile.exists()
                    // A missing cache file skips the watermark step and is passed on unchanged.
                    val waterMarkFile = if (exist) {
                        CloudStorageManager.addWatermark(cacheFile!!, fileName)
                    } else cacheFile
                    Logger.log("ONLINE_PACK_SAVE", "waterMarkFile1 : ${waterMarkFile?.path}")
                    cacheFile = waterMarkFile ?: cacheFile
                    Logger.log("ONLINE_PACK_SAVE", "waterMarkFile2 : ${cacheFile?.path}")
                }
                val saveFile = cacheFile?.let {
                    CloudStorageManager.saveStickerToGallery(it, fileName, rootDir)
                }
                Logger.log("ONLINE_PACK_SAVE", "saveFile : ${saveFile?.path}")
                // Stickers whose gallery save returns null are skipped, so a partly saved pack
                // still reports success.
                saveFile?.let { saveFiles.add(it) }
            }
            if (saveFiles.isNotEmpty()) {
                callback?.invoke(true, saveFiles)
            } else {
                callback?.invoke(false, emptyList())
            }
        }
    }

    companion object FileNamer {
        /**
         * Returns the pack folder, creating it with a hidden ".childIdName" marker, or null if any
         * Throwable is raised. If the folder exists and holds a hidden entry for a different id,
         * another name is tried. For example, "Cats" leads to "Cats (1)", and a taken "Cats (1)"
         * leads to "Cats (2)".
         */
        private fun createUniqueDir(
            rootDir: File, desiredName: String, childIdName: String, canReuseRoot: Boolean
        ): File? {
            try {
                val mainDir = File(rootDir, desiredName)
                val idDir = File(mainDir, ".$childIdName")
                if (mainDir.exists()) {
                    // Hidden entries other than this pack's id mark the folder as used by another pack
                    val filteredList = mainDir.list { dir, filename ->
                        isVisibleChild(childIdName, dir, filename)
                    }!!
                    if (filteredList.isNotEmpty()) {
                        if (canReuseRoot) {
                            return createUniqueDir(rootDir, "$desiredName (1)",
                                childIdName, false)
                        } else {
                            // First try to increment the current number
                            val regex = Regex("\\(([0-9]+)\\)$")
                            val match = regex.find(desiredName)
                            val newName = if (match != null) {
                                val number = match.groupValues[1].toInt()
                                desiredName.replace(regex, "(${number + 1})")
                            } else null

                            // Try with incremented number first
                            return if (newName != null) {
                                createUniqueDir(rootDir, newName, childIdName, false)
                            } else {
                                null
                            } ?: createUniqueDir(rootDir, "$desiredName (1)", childIdName, false)
                            // Without a number, or if the incremented name failed, start with (1)
                        }
                    } else {
                        try {
                            // The folder holds no other pack's marker, so it is claimed by adding
                            // this pack's id marker.
                            idDir.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    mainDir.mkdirs()
                    idDir.mkdirs()
                }
                return mainDir
            } catch (e: Throwable) {
                Logger.log("ONLINE_PACK_SAVE", e.message)
                return null
            }
        }

        private fun isVisibleChild(childIdName: String, dir: File, filename: String): Boolean {
            // An entry counts only if its name starts with "." and is not this pack's own marker.
            // Visible files and the pack's own marker never block reuse.
            return dir.isDirectory && filename.startsWith(".") && !TextUtils.equals(
                filename, ".$childIdName"
            )
        }
    }
}
