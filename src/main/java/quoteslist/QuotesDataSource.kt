package quoteslist

import android.content.Context
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.moudle.quotes.category.Category
import com.bratelio.sticker.moudle.quotes.category.QuotesTabConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONObject

/**
 * The quotes the app ships with: assets/quotes/quotes.json holds the category tab config and, per
 * category key, the quotes of that category. Read once and kept.
 */
object QuotesDataSource {

    const val ASSET_PATH = "quotes/quotes.json"

    data class QuotesData(
        val tabConfig: QuotesTabConfig?,
        val quotes: Map<String, List<QuotesListEntity>>?,
    )

    @Volatile
    private var data: QuotesData? = null

    fun load(context: Context): QuotesData {
        data?.let { return it }
        return synchronized(this) {
            data ?: parse(context.applicationContext.assets.open(ASSET_PATH).bufferedReader().use { it.readText() })
                .also { data = it }
        }
    }

    private fun parse(json: String): QuotesData {
        val moshi = Moshi.Builder().build()
        val root = JSONObject(json)
        val tabConfig = root.optJSONObject("tabConfig")?.let {
            moshi.adapter(QuotesTabConfig::class.java).fromJson(it.toString())
        }
        val listAdapter = moshi.adapter<List<QuotesListEntity>>(
            Types.newParameterizedType(List::class.java, QuotesListEntity::class.java)
        )
        val quotesJson = root.optJSONObject("quotes")
        val quotes = linkedMapOf<String, List<QuotesListEntity>>()
        quotesJson?.keys()?.forEach { key ->
            quotes[key] = listAdapter.fromJson(quotesJson.getJSONArray(key).toString()).orEmpty()
        }
        return QuotesData(tabConfig, quotes)
    }

    fun tabConfig(context: Context): QuotesTabConfig? = load(context).tabConfig

    /** Every category of the "category" tab. */
    fun categories(context: Context): List<Category> =
        tabConfig(context)?.tabs?.firstOrNull { it.type == "category" }?.items ?: emptyList()

    /** The quotes of one category key; a null or empty key gives the quotes of every category. */
    fun quotes(context: Context, keyword: String?): List<QuotesListEntity> {
        val all = load(context).quotes ?: return emptyList()
        return if (keyword.isNullOrEmpty()) all.values.flatten() else all[keyword].orEmpty()
    }
}
