/*
 * Robolectric tests place widgets through the shadow AppWidgetManager and check what
 * QuotesWidgetProvider and QuotesWidgetRepository make of them. addWidget creates a new widget per
 * call and returns its id. The first test checks that the stored entity holds a quote whose text
 * is on the widget, and that a title and button-type change passed to update is redrawn. The
 * second test calls QuotesRefreshService.refreshEntity directly and uses the stored lastUpdateTime
 * to tell whether a refresh happened.
 */
package com.bratelio.sticker.moudle.quotes.widget.provider

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quoteslist.QuotesDataSource

@RunWith(RobolectricTestRunner::class)
class QuotesWidgetProviderTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        AppContext.init(context)
    }

    private fun addWidget(): Int {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        return manager.createWidget(QuotesWidgetProvider::class.java, R.layout.widget_quotes)
    }

    @Test
    fun placedWidgetShowsAQuoteAndItsStoredSettings() {
        val widgetId = addWidget()
        // getViewFor returns the view the provider last applied to this widget.
        val view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)

        val entity = QuotesWidgetRepository.getByWidgetId(widgetId)
        assertNotNull(entity)
        assertNotNull(entity!!.quotesEntry)
        assertEquals(entity.title, view.findViewById<TextView>(R.id.quotes_widget_title).text.toString())
        val text = view.findViewById<TextView>(R.id.quotes_widget_text).text.toString()
        // A null category is passed, and the shown text must match some quote it returns.
        assertTrue(QuotesDataSource.quotes(context, null).any { it.text == text })

        entity.title = "Morning"
        entity.buttonType = QuotesWidgetRepository.ButtonType.ButtonTypeTwo.key
        QuotesWidgetRepository.update(entity)
        // The view is fetched again after update, because the earlier one reflects the state
        // before the change.
        val updated = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)
        assertEquals("Morning", updated.findViewById<TextView>(R.id.quotes_widget_title).text.toString())
        // With ButtonTypeTwo stored, the refresh button is expected not to be shown.
        assertFalse(updated.findViewById<TextView>(R.id.quotes_widget_refresh).isShown)
    }

    @Test
    fun quoteIsRefreshedOnlyWhenItsIntervalHasPassed() {
        val widgetId = addWidget()
        val entity = QuotesWidgetRepository.getByWidgetId(widgetId)!!
        entity.refreshIntervalKey = QuotesWidgetRepository.RefreshInterval.Every30Min.key
        // 10 × 60 × 1000 = 600,000 ms is less than the 30-minute interval, so no refresh is
        // expected and the stored time must stay exactly tenMinutesAgo.
        val tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000L
        entity.lastUpdateTime = tenMinutesAgo
        QuotesRefreshService.refreshEntity(entity)
        assertEquals(tenMinutesAgo, QuotesWidgetRepository.getByWidgetId(widgetId)!!.lastUpdateTime)

        // 3,600,000 ms exceeds 30 minutes, so a refresh is expected, and the stored time must move
        // past anHourAgo.
        val anHourAgo = System.currentTimeMillis() - 60 * 60 * 1000L
        entity.lastUpdateTime = anHourAgo
        QuotesRefreshService.refreshEntity(entity)
        assertTrue(QuotesWidgetRepository.getByWidgetId(widgetId)!!.lastUpdateTime > anHourAgo)
    }
}
