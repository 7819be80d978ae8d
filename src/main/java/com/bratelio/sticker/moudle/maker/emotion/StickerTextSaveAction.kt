package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.util.BitmapUtils
import app.util2.Logger
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import file.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.RedDotHelper
import java.io.ByteArrayOutputStream

/**
 * Saves one emotion sticker: the item the text sits in (picture and styled text) is drawn, fitted
 * to 512 px and written as a WebP file in the app's files, then listed as a new emotion sticker
 * with its text, emotion and template id.
 */
object StickerTextSaveAction {

    suspend fun saveText(editText: StyleEditText, fragment: EmotionEditorFragment, emotion: String): String? {
        val item = editText.parent as? View ?: return null
        if (item.width <= 0 || item.height <= 0) return null
        val bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)
        item.draw(Canvas(bitmap))
        val text = editText.text?.toString() ?: ""
        val templateId = fragment.selectedSource?.templateId
        return withContext(Dispatchers.IO) {
            val fileName = "sticker_emotion_" + System.currentTimeMillis() + ".webp"
            try {
                val sticker = BitmapUtils.fitTo512(bitmap)
                val out = ByteArrayOutputStream()
                BitmapUtils.compress(sticker, out, 100f)
                if (!FileUtils.writeAppFile(fileName, out.toByteArray())) return@withContext null
                LocalStickerHelper.saveEmotionStickerInfo(fileName, text, emotion, templateId)
                LocalStickerHelper.insertNewSticker(fileName)
                LocalStickerHelper.insertEmotionSticker(fileName)
                RedDotHelper.markTabMineRedDot()
                RedDotHelper.markNavMineRedDot()
                fileName
            } catch (t: Throwable) {
                Logger.e("StickerTextSaveAction", t)
                null
            }
        }
    }
}
