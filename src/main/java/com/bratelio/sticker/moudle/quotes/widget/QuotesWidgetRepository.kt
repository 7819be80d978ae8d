package com.bratelio.sticker.moudle.quotes.widget

import android.content.Context
import android.net.Uri
import app.AppContext
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetDataBase
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import quoteslist.QuotesDataSource
import java.io.File
import java.util.UUID

/**
 * The stored settings of every quotes widget (Room table user_quotes_widget) and the option tables
 * the settings screens offer. Entities of placed widgets are kept in memory by widget id, so a flag
 * set on a fetched entity (timeToRefresh) is seen by the next lookup of the same widget.
 */
object QuotesWidgetRepository {

    const val DEFAULT_BG_URI = "file:///android_asset/bg_def_quotes_widget.webp"

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE

    enum class ButtonType(val key: String, val labelRes: Int) {
        ButtonTypeOne("refresh", R.string.quotes_widget_button_refresh),
        ButtonTypeTwo("open", R.string.quotes_widget_button_open),
        ButtonTypeThree("refresh_open", R.string.quotes_widget_button_refresh_open);

        val DEFAULT: ButtonType get() = ButtonTypeThree

        fun value(): String = key
    }

    sealed class RefreshInterval(val key: String, val labelRes: Int, val millis: Long) {
        object Every30Min : RefreshInterval("every_30min", R.string.quotes_widget_every_30min, 30 * MINUTE)
        object EveryHour : RefreshInterval("every_1h", R.string.quotes_widget_every_1h, HOUR)
        object Every6Hours : RefreshInterval("every_6h", R.string.quotes_widget_every_6h, 6 * HOUR)
        object Every12Hours : RefreshInterval("every_12h", R.string.quotes_widget_every_12h, 12 * HOUR)
        object EveryDay : RefreshInterval("every_day", R.string.quotes_widget_every_day, 24 * HOUR)
        object DefaultRefreshInterval : RefreshInterval("every_day", R.string.quotes_widget_every_day, 24 * HOUR)

        override fun toString(): String = key
    }

    private val intervals = listOf(
        RefreshInterval.Every30Min,
        RefreshInterval.EveryHour,
        RefreshInterval.Every6Hours,
        RefreshInterval.Every12Hours,
        RefreshInterval.EveryDay,
    )

    private val cache = HashMap<Int, QuotesWidgetEntity>()

    private val dao get() = QuotesWidgetDataBase.getDatabase(AppContext.getContext()).getDao()

    /** Interval key to its label, in the order the refresh screen lists them. */
    fun refreshIntervals(): Map<String, Int> = intervals.associateTo(LinkedHashMap()) { it.key to it.labelRes }

    /** Button type key to its label, in the order the button screen lists them. */
    fun buttonTypeLabels(): Map<String, Int> = ButtonType.values().associateTo(LinkedHashMap()) { it.key to it.labelRes }

    /** Text size (sp) to its label: small, medium, large. */
    fun textSizes(): Map<Float, Int> = linkedMapOf(
        14f to R.string.small,
        18f to R.string.medium,
        24f to R.string.large,
    )

    fun textSizeLabels(): Map<Float, Int> = textSizes()

    /** The interval of a key in milliseconds; an unknown key gives the default interval. */
    fun getRefreshInterval(key: String?): Long =
        (intervals.firstOrNull { it.key == key } ?: RefreshInterval.DefaultRefreshInterval).millis

    fun intervalOf(key: String?): Long = getRefreshInterval(key)

    /** Settings of a widget not yet placed on the home screen (widgetId -1). */
    fun createDefault(): QuotesWidgetEntity = QuotesWidgetEntity(
        widgetId = -1,
        title = "Widget 1",
        bgUri = DEFAULT_BG_URI,
        textSize = 18f,
        fontRes = R.font.roboto_light,
        refreshIntervalKey = RefreshInterval.DefaultRefreshInterval.key,
        categoriesJson = "",
        buttonType = ButtonType.ButtonTypeThree.DEFAULT.value(),
        lastUpdateTime = -1L,
    )

    @Synchronized
    fun getAll(): List<QuotesWidgetEntity> = dao.getAll().map { cache[it.widgetId] ?: it }

    @Synchronized
    fun getByWidgetId(widgetId: Int): QuotesWidgetEntity? {
        cache[widgetId]?.let { return it }
        return dao.getByWidgetId(widgetId)?.also { if (widgetId != -1) cache[widgetId] = it }
    }

    fun findByWidgetId(widgetId: Int) = getByWidgetId(widgetId)

    fun getEntityByWidgetId(widgetId: Int) = getByWidgetId(widgetId)

    fun loadEntity(widgetId: Int) = getByWidgetId(widgetId)

    @Synchronized
    fun insert(entity: QuotesWidgetEntity) {
        val id = dao.insert(entity)
        remember(if (entity.id == 0L) entity.copy(id = id) else entity)
        notifyWidget(entity)
    }

    fun insertEntity(entity: QuotesWidgetEntity) = insert(entity)

    /** Writes the entity over the stored row of the same id, or of the same widget when it has no id. */
    @Synchronized
    fun update(entity: QuotesWidgetEntity) {
        write(entity)
        notifyWidget(entity)
    }

    fun updateEntity(entity: QuotesWidgetEntity) = update(entity)

    /** Stores the entity: updates its row, or inserts it when there is none. */
    @Synchronized
    fun saveEntity(entity: QuotesWidgetEntity) {
        if (entity.id == 0L && dao.getByWidgetId(entity.widgetId) == null) {
            insert(entity)
        } else {
            update(entity)
        }
    }

    /** Saves the refresh flag and time without redrawing the widget. */
    @Synchronized
    fun updateRefreshTime(entity: QuotesWidgetEntity) {
        write(entity)
    }

    @Synchronized
    fun deleteByWidgetId(widgetId: Int) {
        cache.remove(widgetId)
        dao.deleteByWidgetId(widgetId)
    }

    private fun write(entity: QuotesWidgetEntity) {
        val row = if (entity.id != 0L) entity else {
            val stored = dao.getByWidgetId(entity.widgetId) ?: return insert(entity)
            entity.copy(id = stored.id)
        }
        dao.update(row)
        remember(row)
    }

    private fun remember(entity: QuotesWidgetEntity) {
        if (entity.widgetId != -1) cache[entity.widgetId] = entity
    }

    /** A placed widget is redrawn from its stored settings. */
    private fun notifyWidget(entity: QuotesWidgetEntity) {
        if (entity.widgetId != -1) {
            com.bratelio.sticker.moudle.quotes.widget.provider.QuotesWidgetProvider.updateWidget(entity.widgetId)
        }
    }

    /**
     * The next quote for a widget: a random quote of its categories (of all categories when none is
     * chosen). Emits null when there is none.
     */
    fun getQuotesFlow(widgetId: Int): Flow<QuotesListEntity?> = flow {
        val context = AppContext.getContext()
        val entity = getByWidgetId(widgetId)
        val keys = entity?.categories?.mapNotNull { it.key }.orEmpty()
        val quotes = if (keys.isEmpty()) {
            QuotesDataSource.quotes(context, null)
        } else {
            keys.flatMap { QuotesDataSource.quotes(context, it) }
        }
        emit(quotes.randomOrNull())
    }

    /**
     * Copies a picked image into the app's files and hands back its file URI (null when the copy
     * fails). The callback runs on the main thread.
     */
    fun saveBackgroundImage(context: Context, uri: Uri, callback: (String?) -> Unit) {
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.Main) {
            val path = withContext(Dispatchers.IO) {
                try {
                    val dir = File(appContext.filesDir, "quotes_widget").apply { mkdirs() }
                    val file = File(dir, "bg_${UUID.randomUUID()}.img")
                    appContext.contentResolver.openInputStream(uri)?.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    } ?: return@withContext null
                    Uri.fromFile(file).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            callback(path)
        }
    }
}
