package sticker.helper

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.util2.Logger
import com.bratelio.sticker.pojo.StickerPack
import app.AppContext

object KeyboardHelper {

    @JvmStatic
    fun addPackToKeyboard(activity: FragmentActivity?, pack: StickerPack?, source: String?): Boolean {
        Logger.log("KeyboardCP", "addStickerPackToKeyboard: $pack")
        // Returns false without contacting the provider when activity or pack is null; otherwise
        // success means insert returned a non-null URI.
        if (activity != null && pack != null) {
            val contentUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(activity.packageName + ".LStickerContentProvider")
                .appendPath("pack").build()

            val values = ContentValues()
            values.put("name", pack.name)
            values.put("id", pack.identifier)

            return activity.contentResolver.insert(contentUri, values) != null
        }
        return false
    }

    @JvmStatic
    @Throws(Exception::class)
    fun updateSmartPack(smartPack: StickerPack) {
        // Uses the application context, so no activity is needed. The whole pack is sent as one
        // JSON string with no selection, and provider errors reach the caller, as the Throws
        // declaration states.
        val uuu = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AppContext.get().packageName + ".LStickerContentProvider")
            .appendPath("pack").build()
        val ct = ContentValues()
        ct.put("smart_pack", smartPack.toJson().toString())
        AppContext.get().contentResolver.update(uuu, ct, null, null)
    }
}
