package app.sheet

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import analytics2.EventTracker
import app.pick.ui.PictureItem
import app.util.ThreadUtils
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.style.sticker.R
import file.FileUtils
import sticker.helper.LocalStickerHelper
import java.io.File

/**
 * Makes a new local pack of the pictures picked in the image picker: asks for the pack's name,
 * copies each picked file into the app's stickers, adds the pack through the sticker provider and
 * opens it in the pack editor.
 */
class NewPackDialog {
    companion object {
        /**
         * selected holds adapter positions of the picker list, whose header sits at position 0, so
         * position p is items[p - 1]. Entries that are not pictures are skipped.
         */
        @JvmStatic
        fun show(activity: Activity?, items: List<*>, selected: Collection<Int>, portal: String) {
            val host = activity ?: return
            val files = selected.mapNotNull { (items.getOrNull(it - 1) as? PictureItem)?.value as? File }
            if (files.isEmpty()) return
            val input = EditText(host)
            input.setHint(R.string.new_pack_title)
            AlertDialog.Builder(host)
                .setTitle(R.string.new_pack_title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val name = input.text.toString().trim()
                    if (name.isEmpty()) return@setPositiveButton
                    EventTracker.logEventWithParams("NewPack_Create_Click", mapOf("portal" to portal))
                    ThreadUtils.runInBackground {
                        val pack = createPack(host, name, files) ?: return@runInBackground
                        ThreadUtils.runOnUiThread {
                            if (!host.isFinishing) {
                                VallaNixActivity.startWithExtras(host, mapOf("sticker_pack" to pack))
                            }
                        }
                    }
                }
                .show()
        }

        /** The added pack, or null when no file could be copied or the provider refused it. */
        private fun createPack(activity: Activity, name: String, files: List<File>): StickerPack? {
            val stickers = ArrayList<Sticker>()
            for (file in files) {
                val fileName = FileUtils.getFileName(file.absolutePath)
                if (!FileUtils.copyFile(file.absolutePath, fileName)) continue
                LocalStickerHelper.insertNewSticker(fileName)
                val sticker = Sticker(fileName, emptyList())
                sticker.setSize(file.length())
                stickers.add(sticker)
            }
            if (stickers.isEmpty()) return null
            val pack = StickerPack(name, LocalStickerHelper.convertWebpToPng(stickers[0].imageFileName), stickers)
            return if (StickerPackLoader.addStickerPack(activity, pack) != null) pack else null
        }
    }
}
