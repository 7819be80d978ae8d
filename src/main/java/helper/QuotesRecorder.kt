package helper

import android.content.Context
import app.AppContext
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.squareup.moshi.Moshi

/**
 * Remembers the quotes the user downloaded or shared, with the share link made for them.
 */
object QuotesRecorder {

    private const val PREFS = "quotes_records"

    private val prefs get() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val adapter by lazy { Moshi.Builder().build().adapter(QuotesListEntity::class.java) }

    /** download: true for a saved image, false for a share. */
    fun record(entity: QuotesListEntity, download: Boolean) {
        val id = entity.id ?: return
        prefs.edit()
            .putString("quote_$id", adapter.toJson(entity))
            .putBoolean("downloaded_$id", download || prefs.getBoolean("downloaded_$id", false))
            .apply()
    }
}
