/*
 * Robolectric tests cover three widget edit screens, each started with an "entity" extra taken
 * from or made for QuotesWidgetRepository. After a click, each test reads the row back by widget
 * id. The size test uses a widget placed through Robolectric's shadow AppWidgetManager with
 * QuotesWidgetProvider and widget_quotes. It checks both the stored size and the size drawn on the
 * widget view. The button test stores an empty button type before opening the screen, and the
 * title test uses an id for which no widget was placed.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import com.bratelio.sticker.moudle.quotes.widget.provider.QuotesWidgetProvider
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuotesWidgetSettingsTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        AppContext.init(context)
    }

    @Test
    fun chosenTextSizeIsSavedAndDrawnOnTheWidget() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget returns a new id, and the test expects the repository to hold a row for it
        // already; the !! fails otherwise.
        val widgetId = manager.createWidget(QuotesWidgetProvider::class.java, R.layout.widget_quotes)
        val entity = QuotesWidgetRepository.getByWidgetId(widgetId)!!
        val intent = Intent(context, QuotesWidgetSizeEditActivity::class.java).putExtra("entity", entity)
        val controller = Robolectric.buildActivity(QuotesWidgetSizeEditActivity::class.java, intent).setup()

        // The test expects the third size item to stand for the last key of textSizes().
        controller.get().findViewById<View>(R.id.third_size_item).performClick()
        // Tapping back is the step after which the chosen size must be saved and the widget
        // redrawn.
        controller.get().findViewById<View>(R.id.back).performClick()

        // keys.last() depends on the iteration order of the map textSizes() returns.
        val large = QuotesWidgetRepository.textSizes().keys.last()
        assertEquals(large, QuotesWidgetRepository.getByWidgetId(widgetId)!!.textSize)
        val text = manager.getViewFor(widgetId).findViewById<TextView>(R.id.quotes_widget_text)
        // TextView.textSize is in pixels, so the stored sp value is converted with the display
        // metrics (20 sp at a scale of 1.0 gives 20 px). The 0.5 px tolerance absorbs rounding.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, large, context.resources.displayMetrics)
        assertEquals(px, text.textSize, 0.5f)
    }

    @Test
    fun closingWithAStoredEmptyButtonTypeKeepsIt() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = manager.createWidget(QuotesWidgetProvider::class.java, R.layout.widget_quotes)
        // apply changes the fetched entity in place, and saveEntity stores it, so the screen opens
        // with "" already saved.
        val entity = QuotesWidgetRepository.getByWidgetId(widgetId)!!.apply { buttonType = "" }
        QuotesWidgetRepository.saveEntity(entity)
        val intent = Intent(context, QuotesWidgetButtonEditActivity::class.java).putExtra("entity", entity)
        val activity = Robolectric.buildActivity(QuotesWidgetButtonEditActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.close_button).performClick()

        assertTrue(activity.isFinishing)
        // Closing must leave the empty string stored rather than put another value in its place.
        assertEquals("", QuotesWidgetRepository.getByWidgetId(widgetId)!!.buttonType)
    }

    @Test
    fun typedTitleIsSavedForAWidgetWithNoStoredRowYet() {
        // copy gives a default entity with widget id 4747, an id that no createWidget call in this
        // test produced.
        val entity = QuotesWidgetRepository.createDefault().copy(widgetId = 4747)
        val intent = Intent(context, QuotesWidgetTitleEditActivity::class.java).putExtra("entity", entity)
        val activity = Robolectric.buildActivity(QuotesWidgetTitleEditActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.title_input).setText("Morning")
        activity.findViewById<View>(R.id.close_button).performClick()

        // The !! fails if closing stored no row for 4747.
        assertEquals("Morning", QuotesWidgetRepository.getByWidgetId(4747)!!.title)
    }
}
