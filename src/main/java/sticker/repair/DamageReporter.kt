/*
 * Keeps the file names of stickers marked as damaged, and reports them through OnlineStickerApi as
 * DAMAGE operations once a pack add finishes. For a sticker to be reported as repaired,
 * markDamaged must run before onAddComplete. A validation error instead reports the file it names
 * as unrepaired.
 */
package sticker.repair

import android.content.Context
import app.sticker.api.OnlineStickerApi
import app.util2.Logger
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker

object DamageReporter {
    private const val TAG = "DamageReporter"

    /**
     * Duplicate names collapse, and nothing here ever removes an entry.
     */
    private val damagedFileNames = mutableSetOf<String>()

    /**
     * When a pack is added, report the stickers of the damage list as repaired.
     */
    @JvmStatic
    fun onAddComplete(context: Context, packId: String, validationError: String?) {
        Logger.log(TAG, "onAddComplete. packId: $packId validationError: $validationError")
        if (validationError != null) {
            // Validation failed. Simply report the sticker as damaged but unfixed.
            reportDamage(stripDirectory(validationError) ?: return, false)
        } else {
            // Stickers of the pack that are in the damage list are reported as repaired.
            loadStickers(context, packId).filter {
                damagedFileNames.contains(it.imageFileName)
            }.forEach { reportDamage(it.imageFileName, true) }
        }
    }

    private fun reportDamage(filename: String, repaired: Boolean) {
        Logger.log(TAG, "report. fileName: $filename, repaired: $repaired")
        // The id is the name without its last extension, so abc.webp gives abc, and a name without
        // a dot is used whole.
        val id = filename.substringBeforeLast(".")
        OnlineStickerApi.recordOperation(
            OnlineSticker().apply { this.id = id },
            OnlineStickerApi.StickerOperation.DAMAGE,
            null,
            null,
            if (repaired) 1 else 0,
        )
    }

    private fun stripDirectory(filePath: String): String? {
        // Keeps the text after the first slash, so pack1/a.webp gives a.webp. A leading slash or
        // no slash yields null, and then nothing is reported.
        val index = filePath.indexOf("/")
        return if (index > 0) {
            filePath.substring(index+1)
        } else null
    }

    private fun loadStickers(context: Context, packId: String): List<Sticker> {
        // If the pack fails to load, the list is empty and nothing is reported.
        return StickerPackLoader.fetchStickerPack(context, packId)?.stickers?.toMutableList() ?: emptyList()
    }

    @JvmStatic
    fun markDamaged(imageFileName: String) {
        damagedFileNames.add(imageFileName)
    }
}
