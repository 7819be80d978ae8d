/*
 * Lists the user's own sticker packs that can take the files named in pendingPackNames, then
 * writes those files into the chosen pack. getLocalPacks filters the loaded packs on the IO
 * dispatcher and publishes them to legalPacks. selectPack records the choice, and savePack merges
 * the pending files into that pack. The merge then fixes the tray image, pads to three stickers
 * and persists and publishes the pack. pendingPackNames must be set before either path runs,
 * because the filter and the merge both read it.
 */
package pack.save

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.localdb.LocalStickerStore
import app.util.BitmapUtils
import app.util.StringUtils
import app.util2.Logger
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.updateOrPublishPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import file.FileWrapper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper
import app.AppContext

class SaveToPackViewModel : ViewModel() {
    private val TAG = "SaveToPackV"

    /**
     * Packs that passed fetchLegalPacks, with their empty_sticker placeholders already removed.
     */
    val legalPacks = MutableStateFlow<List<StickerPack>>(ArrayList())

    val selectedPack = MutableStateFlow<StickerPack?>(null)
    val loading = MutableStateFlow<Boolean>(false)

    /**
     * File names relative to the app's filesDir. The first entry decides animation matching and
     * may become the tray image.
     */
    var pendingPackNames: ArrayList<String>? = null

    fun savePack(fragmentActivity: FragmentActivity) {
        // Nothing happens until selectPack has emitted a pack.
        val pack = selectedPack.value ?: return
        updatePack(fragmentActivity, pack)
    }


    /**
     * Scans every sticker without stopping early and logs each name; true if any imageFileName
     * equals fileName.
     */
    private fun hasSticker(stickers: MutableList<Sticker>, fileName: String): Boolean {
        var contains = false
        stickers.forEach {
            Logger.log(TAG, "getPackHasSticker: " + it.imageFileName)
            contains = contains or (it.imageFileName == fileName)
        }
        Logger.log(TAG, "getPackHasSticker: $contains")
        return contains
    }

    private fun updatePack(fragmentActivity: FragmentActivity, pack: StickerPack) {
        // An empty list aborts, but null continues and adds no stickers.
        if (pendingPackNames?.isEmpty() == true) return
        Logger.log(TAG, "updatePack: $pendingPackNames")

        val newStickers = pack.stickers
        val list = ArrayList(newStickers)
        val newList = ArrayList<Sticker>()

        pendingPackNames?.forEach {
            // Only the pack's original stickers are checked, so a name repeated inside
            // pendingPackNames is appended once per occurrence.
            if (!hasSticker(list, it)) {
                val sticker = Sticker(it, listOf())
                // The size comes from the file's length in filesDir.
                sticker.size = FileWrapper.fromFile(File(AppContext.get().filesDir, it)).length()
                newList.add(sticker)
            }
        }

        val stickers = list + newList
        pack.stickers = stickers
        // Shuffling happens before padding, so any placeholders added below always sit at the end.
        pack.stickers.shuffle()

        // A pack whose tray still uses a placeholder gets a PNG converted from the first pending
        // file.
        if (StringUtils.containsAny(pack.trayImageFile, "empty_sticker")) {
            if (pendingPackNames!!.firstOrNull() != null) {
                pack.trayImageFile = LocalStickerHelper.convertWebpToPng(pendingPackNames!!.first())
            }
        }

        // 如果贴纸个数小于3，则需要补充空贴纸
        if (pack.stickers.size < 3) {
            // For example, a pack with 1 sticker gets 2 placeholders, taken from indexes 0 and 1
            // of the animated or static array.
            val size = 3 - pack.stickers.size
            for (i in 0 until size) {
                if (pack.isAnimatedStickerPack) {
                    pack.stickers.add(Sticker(PackHelper.ANIM_EMPTY_STICKER_FILES.get(i)))
                } else {
                    pack.stickers.add(Sticker(PackHelper.EMPTY_STICKER_FILES.get(i)))
                }
            }
        }

        // Persisted locally first, then updateOrPublishPack is called with the "EditorSave" source
        // tag.
        StickerPackLoader.updateStickerPack(AppContext.get(), pack)
        updateOrPublishPack(this, pack, fragmentActivity, "EditorSave")
    }

    suspend fun getLocalPacks(): Boolean {
        // Despite the name, this is true only when the first pending file is animated, and it
        // drives the animated-pack filter.
        val hasTrayImage = hasTrayImage()
        val packs = fetchLegalPacks(hasTrayImage)
        Logger.log(TAG, "getLocalPacks: $packs")
        legalPacks.emit(packs)
        return packs.isNotEmpty()
    }

    fun hasTrayImage(): Boolean {
        var isAnimated = false
        pendingPackNames?.let {
            val firstOrNull = it.firstOrNull()
            if (firstOrNull != null) {
                val file = File(AppContext.get().filesDir, firstOrNull)
                isAnimated = BitmapUtils.isAnimatedFile(file)
            }
        }
        return isAnimated
    }

    private suspend fun fetchLegalPacks(trayAnim: Boolean): ArrayList<StickerPack> {
        return withContext(Dispatchers.IO) {
            val packs = PackHelper.loadPacks(true, true)
            val packIds = LocalStickerStore.getPackIds()
            val newPacks = ArrayList<StickerPack>()
            for (pack in packs) {
                val identifier = pack.identifier
                if (StringUtils.isStartWith(identifier, "box_")) continue
                if (!packIds.contains(identifier)) continue
                // The 30-sticker limit is checked before placeholders are removed, so placeholders
                // count toward it.
                if (pack.stickers.size >= 30) continue
                // Walking backwards lets removeAt drop placeholders without shifting indexes that
                // are still to be visited.
                for (pos in pack.stickers.size - 1 downTo 0) {
                    if (StringUtils.isStartWith(
                            pack.stickers[pos].imageFileName,
                            "empty_sticker"
                        )
                    ) {
                        pack.stickers.removeAt(pos)
                    }
                }

                // keep only packs whose animated flag matches
                if (trayAnim != pack.isAnimatedStickerPack) continue
                newPacks.add(pack)
            }
            newPacks
        }
    }

    fun selectPack(stickerPack: StickerPack) {
        viewModelScope.launch {
            // loading is set to true here and is not reset anywhere in this class.
            loading.emit(true)
            selectedPack.emit(stickerPack)
        }
    }
}
