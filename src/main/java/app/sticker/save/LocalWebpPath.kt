/*
 * Points a file name at the app's internal files directory. The name drops ".webp", so "cat.webp"
 * gives "cat".
 */
package app.sticker.save

import app.AppContext
import java.io.File

class LocalWebpPath(private val fileName: String) : StickerPath() {
    override fun getName(): String = fileName.replace(".webp", "")

    override fun getPath(): String = File(AppContext.getContext().filesDir, fileName).absolutePath
}
