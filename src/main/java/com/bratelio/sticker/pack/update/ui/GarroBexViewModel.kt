package com.bratelio.sticker.pack.update.ui

import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.util2.Logger
import app.util.BitmapUtils
import app.util.SafHelper
import app.util.StringUtils
import app.util.WebpUtils
import com.google.webp.libwebp
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.updateOrPublishPack
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pack.update.ui.GarroBexFragment.Companion.Mode
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.AppContext
import file.FileWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import app.sticker.entity.EntityType
import app.gallery.GalleryEntity
import gallery.GalleryPagingItem
import selection.WAStickerEntity4Select
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper

/**
 * Holds the selection the user made and turns it into stickers added to a pack. selectedItems
 * feeds both isSelectedAnimated and getSelectedStickers, while stickerPack is the target that
 * updatePackIfSet writes to.
 */
class GarroBexViewModel : ViewModel() {

    var updateMode: Mode = Mode.UPDATE
    /**
     * Passed to updateOrPublishPack, with null replaced by an empty string.
     */
    var sourceName: String? = null

    var stickerPack: StickerPack? = null
    val loadingState = MutableStateFlow(false)
    /**
     * Set to true while getSelectedStickers is copying files and to false once it has built the
     * list.
     */
    val selectingState = MutableStateFlow(false)
    val selectedItems = MutableStateFlow(
        emptyList<GalleryEntity>()
    )

    /**
     * Copies the picked sticker into cache through SafHelper and wraps the cached file. It returns
     * null when caching yields no file. The !! calls require uri to be non-null when hasUri is
     * true, and sticker to be non-null otherwise.
     */
    private fun createLocalEntity(item: WAStickerEntity4Select): LocalStickerEntity? {
        return if (item.hasUri) {
            val uri = item.uri!!
            SafHelper.cachePeStickerFile(uri)?.let { file ->
                LocalStickerEntity(
                    Uri.fromFile(file),
                    file.name,
                    BitmapUtils.isAnimatedFile(file),
                )
            }
        } else {
            val uri = Uri.fromFile(File(item.sticker!!.path))
            SafHelper.cachePeStickerFile(uri)?.let { file ->
                LocalStickerEntity(
                    Uri.fromFile(file),
                    file.name,
                    BitmapUtils.isAnimatedFile(file),
                )
            }
        }
    }

    /**
     * Returns null if copying fails. The size is read from the file with the same name in
     * filesDir, which is where copyStickerFile writes.
     */
    private fun createSticker(item: GalleryPagingItem): Sticker? {
        val file = copyStickerFile(item.media.uri) ?: return null
        val stickerFile = FileWrapper.fromFile(
            File(AppContext.getContext().filesDir, file.name)
        )
        return Sticker(file.name, emptyList()).apply {
            size = stickerFile.length()
        }
    }

    /**
     * Reads the whole source into memory and names the output after the MD5 of those bytes, so
     * picking the same content twice gives the same file name. Any Throwable is logged and turns
     * into null.
     */
    private fun copyStickerFile(uri: Uri): File? {
        try {
            val dstFolder = AppContext.getContext().filesDir
            val isAnim = BitmapUtils.isAnimatedUri(uri)
            val inputstream = AppContext.getContext().contentResolver.openInputStream(uri)
            val origianlBytes = inputstream?.use {
                it.readBytes()
            } ?: return null
            val dstBytes = origianlBytes

            val digest = MessageDigest.getInstance("MD5")
                .digest(dstBytes)
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives only 31
            // hex characters. padStart restores the fixed 32-character width.
            val md5 = BigInteger(1, digest).toString(16)
            // The file name is derived from the MD5 of the source bytes
            val dstFile =
                File(dstFolder, "sticker_pe_" + md5.padStart(32, '0') + ".webp")
            // Animated sources are rescaled as WebP byte data. Static sources are decoded to a
            // Bitmap, fitted to 512 and saved compressed.
            if (isAnim) {
                val config = WebpCallback()
                val bytes =
                    WebpUtils.scaleAnimWebp(AppContext.getContext().cacheDir.absolutePath, dstBytes, config)
                // An existing file is rewritten only when its length differs from the size of the
                // source bytes; otherwise it is kept as is.
                if (!dstFile.exists()) {
                    FileOutputStream(dstFile).use {
                        it.write(bytes)
                        it.flush()
                    }
                } else if (dstFile.length() != dstBytes.size.toLong()) {
                    dstFile.delete()
                    FileOutputStream(dstFile).use {
                        it.write(bytes)
                        it.flush()
                    }
                }
            } else {
                val originalBitmap =
                    MediaStore.Images.Media.getBitmap(AppContext.getContext().contentResolver, uri)
                val webp = BitmapUtils.fitTo512(originalBitmap)
                BitmapUtils.saveCompressed(
                    webp,
                    dstFile.toString()
                )
                if (!dstFile.exists()) {
                    BitmapUtils.saveCompressed(
                        webp,
                        dstFile.toString()
                    )
                } else if (dstFile.length() != dstBytes.size.toLong()) {
                    dstFile.delete()
                    BitmapUtils.saveCompressed(
                        webp,
                        dstFile.toString()
                    )
                }
            }
            return dstFile
        } catch (e: Throwable) {
            Logger.log("GarroBexV", "createStickerFromFile: " + e.stackTraceToString())
        }
        return null
    }

    /**
     * Every callback is a no-op; an instance is only handed to scaleAnimWebp, which takes a
     * callback.
     */
    class WebpCallback : libwebp.Callback {
        override fun onStart() {

        }

        override fun onProcess(i: Int, i2: Int) {

        }

        override fun onError(i: Int) {

        }

        override fun onFinished() {

        }
    }

    /**
     * Scans the whole list without stopping early and reports whether any sticker has this file
     * name. An empty list gives false.
     */
    private fun containsImageFile(
        list: List<Sticker>,
        fileName: String,
    ): Boolean {
        var result = false
        for (sticker in list) {
            if (sticker.imageFileName == fileName) result = true
        }
        return result
    }

    /**
     * Only the first selected item decides the answer, and an empty selection gives false. The
     * DALVERO and GALLERY branches cast item directly, so their item must be of the matching
     * class.
     */
    fun isSelectedAnimated(): Boolean {
        val first = selectedItems.value.firstOrNull() ?: return false
        return when (first.type) {
            EntityType.STICKER -> {
                val item = first.item
                when (item) {
                    is LocalStickerEntity -> item.isAnim
                    is LocalDownLoadingStickerEntity -> item.isAnim
                    else -> false
                }
            }

            EntityType.DALVERO -> {
                (first.item as WAStickerEntity4Select).isAnimated
            }

            EntityType.GALLERY -> {
                (first.item as GalleryPagingItem).isAnimated
            }
        }
    }


    /**
     * Does nothing when no pack has been set.
     */
    suspend fun updatePackIfSet(act: FragmentActivity) {
        stickerPack?.let { pack ->
            updatePack(act, pack)
        }
    }

    /**
     * Runs on the IO dispatcher. If the selection produces no stickers, it returns before the pack
     * is changed or saved.
     */
    private suspend fun updatePack(act: FragmentActivity, pack: StickerPack) {
        withContext(Dispatchers.IO) {
            val newStickers = getSelectedStickers()
            if (newStickers.isEmpty()) return@withContext
            val resultList = ArrayList(pack.stickers)
            val appendList = ArrayList<Sticker>()
            newStickers.forEach {
                Logger.log("GarroBexV", "updatePack: $it")
                val folderName = it.imageFileName
                // A new sticker is skipped when the pack already holds a sticker with the same
                // file name, so stickers are not duplicated by name.
                if (!containsImageFile(resultList, folderName)) {
                    appendList.add(it)
                }
            }
            pack.stickers = (resultList + appendList)
            // Called on the list assigned just above, which holds the existing stickers followed
            // by the new ones.
            pack.getStickers().reverse()

            // A tray image that still refers to an empty_sticker placeholder is replaced by a PNG
            // made from the first new sticker.
            if (StringUtils.containsAny(pack.getTrayImageFile(), "empty_sticker")
                && newStickers.firstOrNull() != null
            ) {
                val thumb = LocalStickerHelper.convertWebpToPng(newStickers.first().imageFileName)
                pack.setTrayImageFile(thumb)
            }

            // Pads the pack to three stickers with placeholder files. For example, with one
            // sticker, i runs over 0 and 1, adding placeholders 0 and 1 for a total of three. The
            // animated or static placeholder set is chosen by the pack type.
            if (pack.getStickers().size < 3) {
                for (i in 0 until 3 - pack.getStickers().size) {
                    if (pack.isAnimatedStickerPack) {
                        pack.getStickers().add(
                            Sticker(PackHelper.ANIM_EMPTY_STICKER_FILES.get(i))
                        )
                    } else {
                        pack.getStickers().add(
                            Sticker(PackHelper.EMPTY_STICKER_FILES.get(i))
                        )
                    }
                }
            }
            Logger.log("GarroBexV", "updatePack: ${pack.stickers}")
            // The pack is first saved through StickerPackLoader and then handed to
            // updateOrPublishPack along with the activity.
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
            updateOrPublishPack(this@GarroBexViewModel, pack, act, sourceName ?: "")
        }
    }

    /**
     * Maps each selected item to a sticker file in filesDir, dispatching on its type, and returns
     * the results in selection order.
     */
    suspend fun getSelectedStickers(): List<Sticker> {
        return withContext(Dispatchers.IO) {
            selectingState.emit(true)
            val resultList = ArrayList<Sticker>()
            val selected = selectedItems.value
            Logger.log("GarroBexV", "getSelectedStickers selected : $selected")
            selected.forEach { item ->
                val imageFileName = when (item.type) {
                    EntityType.STICKER -> {
                        item.item.let {
                            // Items that are still downloading have no file yet, so they map to
                            // null and are left out.
                            if (it is LocalDownLoadingStickerEntity) {
                                null
                            } else {
                                (it as LocalStickerEntity).id
                            }
                        }
                    }

                    EntityType.DALVERO -> {
                        val select = item.item as WAStickerEntity4Select
                        // Takes the id of the cached copy, which is the cached file's name, as the
                        // sticker file name.
                        createLocalEntity(select)?.id
                    }

                    EntityType.GALLERY -> {
                        val galleryPagingItem = item.item as GalleryPagingItem
                        createSticker(galleryPagingItem)?.imageFileName
                    }
                }
                if (imageFileName != null) {
                    resultList.add(
                        Sticker(imageFileName, emptyList()).apply {
                            // Size is read from filesDir under the chosen name, whichever branch
                            // produced it.
                            size = FileWrapper.fromFile(File(AppContext.getContext().filesDir, imageFileName)).length()
                        }
                    )
                }
            }
            Logger.log("GarroBexV", "getSelectedStickers result : $resultList")
            selectingState.emit(false)
            // Keeps the first sticker for each file name. Two gallery picks with identical bytes
            // get the same MD5-based name, so only one of them remains.
            val seen = HashSet<String>()
            val unique = mutableListOf<Sticker>()
            for (s in resultList) {
                if (seen.add(s.imageFileName)) unique.add(s)
            }
            unique.toList()
        }
    }

}
