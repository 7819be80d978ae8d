/*
 * Decodes the photo behind a content URI in the background and shows it with a Save button. Saving
 * decodes it again off the main thread, writes it as a sticker file, registers it with the local
 * sticker records and marks the Mine red dots. It then opens the save editor with that file name
 * and finishes the activity. The button is enabled only when a photo has been decoded and no save
 * is running.
 */
package photoeditor

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.util.BitmapUtils
import app.util.UuidUtils
import app.util2.Logger
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.style.sticker.R
import file.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.RedDotHelper
import java.io.ByteArrayOutputStream

/**
 * Save step of the photo editor: shows the edited photo; Save makes it a sticker in the app's
 * files and goes on to the sticker save screen with its tags and template.
 */
@Composable
fun PhotoSaveEditorContent(photoUrl: String, portal: String, templateId: String?, tags: ArrayList<String>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var photo by remember { mutableStateOf<Bitmap?>(null) }
    var saving by remember { mutableStateOf(false) }
    // Keyed on photoUrl, so a new URL decodes again; until the decode finishes, photo is null and
    // the button stays disabled.
    LaunchedEffect(photoUrl) {
        photo = withContext(Dispatchers.IO) { decodePhoto(context, photoUrl) }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        photo?.let {
            Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = Modifier.weight(1f).fillMaxWidth())
        }
        // saving is set on click before the coroutine starts, so a second tap cannot begin another
        // save while the first runs.
        Button(
            enabled = photo != null && !saving,
            modifier = Modifier.testTag("photo_save"),
            onClick = {
                saving = true
                scope.launch {
                    val name = withContext(Dispatchers.IO) { savePhotoSticker(context, photoUrl) }
                    saving = false
                    if (name != null) {
                        // A null or blank templateId gives an empty list rather than a list
                        // holding a blank id.
                        val templateIds = if (templateId.isNullOrBlank()) arrayListOf() else arrayListOf(templateId)
                        // Runs only when the save returned a name; on null the activity is not
                        // finished and the user stays on this screen.
                        ToolsMakerProcess.create().openSaveEditor(context, arrayListOf(name), tags, templateIds, "photo", portal)
                        (context as? Activity)?.finish()
                    }
                }
            },
        ) {
            Text(stringResource(R.string.save))
        }
    }
}

private fun decodePhoto(context: Context, photoUrl: String): Bitmap? = try {
    // Returns null when the resolver gives no stream, when decodeStream returns null, or on any
    // exception while opening or decoding.
    context.contentResolver.openInputStream(Uri.parse(photoUrl))?.use { BitmapFactory.decodeStream(it) }
} catch (e: Exception) {
    Logger.error("PhotoSaveEditor", e)
    null
}

/**
 * Writes the photo as a 512 px WebP sticker into the app's files and records it as a new made
 * sticker; returns its file name, or null when the photo cannot be read.
 */
fun savePhotoSticker(context: Context, photoUrl: String): String? {
    // Decodes from the URL again instead of reusing the shown bitmap, so this function needs only
    // the URL.
    val photo = decodePhoto(context, photoUrl) ?: return null
    return try {
        val os = ByteArrayOutputStream()
        BitmapUtils.compress(BitmapUtils.fitTo512(photo), os, 100f)
        val name = "sticker_pe_" + UuidUtils.randomId() + ".webp"
        // When the write fails, nothing is recorded and null is returned.
        if (!FileUtils.writeAppFile(name, os.toByteArray())) return null
        // Runs only after the file is written; a throw in this step or any later one is logged and
        // yields null.
        LocalStickerHelper.saveEmptyStickerInfo(name)
        LocalStickerHelper.insertNewSticker(name)
        LocalStickerHelper.recordCreateSticker(name)
        RedDotHelper.markTabMineRedDot()
        RedDotHelper.markNavMineRedDot()
        name
    } catch (e: Throwable) {
        Logger.error("PhotoSaveEditor", e)
        null
    }
}
