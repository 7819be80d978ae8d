package sticker.pack.data

import android.net.Uri
import app.AppContext
import app.util.BitmapUtils
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import java.io.File

/**
 * The user's own stickers (the local sticker ids, files in filesDir) for the make-pack sheet.
 */
open class LocalStickerRepository {

    /**
     * forPack: a pack is being edited; packAnimated: whether that pack is animated; packFiles: the
     * image file names it holds. For a pack, only stickers of its kind that it does not hold yet
     * are listed. Newest first; ids whose file is gone are left out.
     */
    open suspend fun getLocalStickerEntities(
        forPack: Boolean,
        packAnimated: Boolean,
        packFiles: List<String>,
    ): List<LocalStickerEntity> = withContext(Dispatchers.IO) {
        val dir = AppContext.getContext().filesDir
        LocalStickerHelper.getLocalStickerIds().reversed().mapNotNull { id ->
            val file = File(dir, id)
            if (!file.exists()) return@mapNotNull null
            val animated = BitmapUtils.isAnimatedFile(file)
            if (forPack && (id in packFiles || animated != packAnimated)) return@mapNotNull null
            LocalStickerEntity(Uri.fromFile(file), id, animated)
        }
    }
}
