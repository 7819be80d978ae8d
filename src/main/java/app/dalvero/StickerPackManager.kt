package app.dalvero

import app.AppContext
import sticker.helper.PackHelper
import wapack.PackInfo
import wapack.PackSticker
import java.io.File

/**
 * The sticker packs kept on the device: the app's local packs as [PackHelper.loadPacks] reads them
 * from the pack provider (those listed under "download_packs"), with their stickers' files.
 */
object StickerPackManager {

    /** The local packs, the newest first (the provider gives them in the order they were added). */
    private fun loadPacks(): List<PackInfo> =
        PackHelper.loadPacks(true, false).asReversed().map { pack ->
            PackInfo(pack.identifier, pack.name, pack.publisher, pack.stickers.map {
                PackSticker(it.imageFileName, File(AppContext.getContext().filesDir, it.imageFileName).path)
            })
        }

    /**
     * Up to [count] packs in random order, leaving out [excludeId]. The provider keeps no added time
     * the loader hands out, so [minAddedTime] (-1 keeps all, the only value passed) is not applied.
     */
    @JvmStatic
    @Synchronized
    fun loadRandomPacks(count: Int, excludeId: String, minAddedTime: Int): List<PackInfo> =
        loadPacks().filter { it.identifier != excludeId }.shuffled().take(count)

    /**
     * The [count] packs added before [anchor] (the newest first; no anchor: from the newest; an
     * anchor no longer on the device: none).
     */
    @JvmStatic
    @Synchronized
    fun loadPacksBefore(anchor: PackInfo?, count: Int): List<PackInfo> {
        val packs = loadPacks()
        val from = if (anchor == null) 0 else packs.indexOfFirst { it.identifier == anchor.identifier }
            .let { if (it < 0) packs.size else it + 1 }
        return packs.drop(from).take(count)
    }

    /** Nothing is held open: the packs are read through the pack provider on each call. */
    @JvmStatic
    fun closeDatabase() {
    }
}
