/*
 * buildRemoteViews first asks QuotesRefreshService to refresh the entity, then reads the widget
 * back from the repository and builds views from that copy. The quote is parsed from its stored
 * JSON, and the background is decoded downsampled from its URI. Button visibility follows the
 * button kind, and the buttons are wired to the refresh service and the app's launcher.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import com.squareup.moshi.Moshi
import com.style.sticker.R

/**
 * Builds a quotes widget's views from its stored settings: title, background, text size, the
 * quote it shows and the buttons its button type asks for.
 */
object WidgetViewBuilder {

    /**
     * Refreshes the entity's quote first when it is due, then builds the views from what is stored.
     */
    fun buildRemoteViews(context: Context, entity: QuotesWidgetEntity, widgetId: Int): RemoteViews? {
        QuotesRefreshService.refreshEntity(entity)
        // The passed entity is used only when the repository has no row for widgetId.
        val current = QuotesWidgetRepository.getByWidgetId(widgetId) ?: entity
        // Absent or unparsable JSON gives a null quote, which shows the empty-state text instead.
        val quote = current.quotesEntry?.let {
            try {
                Moshi.Builder().build().adapter(QuotesListEntity::class.java).fromJson(it)
            } catch (e: Exception) {
                null
            }
        }

        val views = RemoteViews(context.packageName, R.layout.widget_quotes)
        views.setTextViewText(R.id.quotes_widget_title, current.title)
        views.setTextViewText(
            R.id.quotes_widget_text,
            quote?.text ?: context.getString(R.string.quotes_widget_empty)
        )
        views.setTextViewTextSize(R.id.quotes_widget_text, TypedValue.COMPLEX_UNIT_SP, current.textSize)
        val author = quote?.authorOrTitle
        // The author view is hidden when the author is null or empty. Its text is still set to "-
        // " but is not seen.
        views.setViewVisibility(R.id.quotes_widget_author, if (author.isNullOrEmpty()) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.quotes_widget_author, "- ${author.orEmpty()}")

        val bg = loadBackground(context, current.bgUri)
        if (bg != null) {
            views.setImageViewBitmap(R.id.quotes_widget_bg, bg)
        } else {
            views.setImageViewResource(R.id.quotes_widget_bg, R.drawable.bg_def_quotes_widget)
        }

        val kind = current.buttonKind
        // ButtonTypeOne shows only refresh and ButtonTypeTwo shows only open. Any other kind,
        // including ButtonTypeThree, shows both.
        val showRefresh = kind != QuotesWidgetRepository.ButtonType.ButtonTypeTwo
        val showOpen = kind != QuotesWidgetRepository.ButtonType.ButtonTypeOne
        views.setViewVisibility(R.id.quotes_widget_refresh, if (showRefresh) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.quotes_widget_open, if (showOpen) View.VISIBLE else View.GONE)

        // With widgetId as the request code, each widget gets its own PendingIntent. Without it,
        // FLAG_UPDATE_CURRENT would replace one widget's "widget_id" extra with another's, because
        // extras do not make intents distinct.
        val refreshIntent = Intent(context, QuotesRefreshService::class.java).putExtra("widget_id", widgetId)
        views.setOnClickPendingIntent(
            R.id.quotes_widget_refresh,
            PendingIntent.getService(context, widgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        // When the package has no launch intent, the open button keeps its visibility but gets no
        // click action.
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ?.let {
                views.setOnClickPendingIntent(
                    R.id.quotes_widget_open,
                    PendingIntent.getActivity(context, widgetId, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                )
            }
        return views
    }

    /** Null for the default background or an image that cannot be read. */
    private fun loadBackground(context: Context, bgUri: String): Bitmap? {
        // Returning null here makes the caller use the bundled default drawable.
        if (bgUri.isEmpty() || bgUri == QuotesWidgetRepository.DEFAULT_BG_URI) return null
        return try {
            val uri = Uri.parse(bgUri)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // This first pass decodes only the image dimensions into bounds.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // The sample size doubles until both sides fit within 720 pixels. For example, a
            // 3000×2000 image passes through 1 (3000), 2 (1500) and 4 (750) and stops at 8
            // (375×250).
            while (bounds.outWidth / sample > 720 || bounds.outHeight / sample > 720) sample *= 2
            // The stream is opened a second time because the bounds pass has already consumed the
            // first one.
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            }
        } catch (e: Exception) {
            // Any failure to parse, open or decode falls back to the default background.
            null
        }
    }
}
