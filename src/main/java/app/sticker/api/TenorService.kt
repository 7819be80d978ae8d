/*
 * Declares Retrofit GET endpoints of Tenor's v2 API, each a suspend function that returns a
 * decoded bean. Every call also sends key, locale, country and client_key, filled in by default
 * arguments from the companion TenorConfig. TenorConfig reads the default Locale, the app package
 * name and an API key from the service locator. Default arguments are evaluated on each call, so a
 * changed locale or key shows up on the next request. Retrofit leaves out query parameters whose
 * value is null, so a null pos, limit or locale is simply not sent.
 */
package app.sticker.api

import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import config.AppConfig
import app.AppContext
import retrofit2.http.GET
import retrofit2.http.Query
import app.analytics.ServiceLocator
import java.util.Locale

/**
 * Tenor V2 api
 */
interface TenorService {

    /**
     * Direct callers that omit limit get 8 results. Every search sends random=true.
     */
    @GET("/v2/search")
    suspend fun search(
        @Query("q") q: String,
        @Query("key") key: String = TenorConfig.getApiKey(),
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = 8,
        @Query("locale") locale: String? = TenorConfig.getLocale(),
        @Query("country") country: String = TenorConfig.getCountry2(),
        @Query("client_key") clientKey: String = TenorConfig.getPackageName2(),
        @Query("random") random: Boolean = true,
    ): TenorSearchBean

    @GET("/v2/autocomplete")
    suspend fun autocomplete(
        @Query("key") key: String = TenorConfig.getApiKey(),
        @Query("q") q: String,
        @Query("locale") locale: String? = TenorConfig.getLocale(),
        @Query("country") country: String = TenorConfig.getCountry2(),
        @Query("client_key") clientKey: String = TenorConfig.getPackageName2(),
    ): TenorSearchSuggestion

    /**
     * Trending content comes from the featured endpoint. It is the only call that adds
     * media_filter, so its results name only the formats listed by getContentFilter.
     */
    @GET("/v2/featured")
    suspend fun trending(
        @Query("key") key: String = TenorConfig.getApiKey(),
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("locale") locale: String? = TenorConfig.getLocale(),
        @Query("country") country: String = TenorConfig.getCountry2(),
        @Query("client_key") clientKey: String = TenorConfig.getPackageName2(),
        @Query("media_filter") mediaFilter: String = TenorConfig.getContentFilter(),
    ): TenorTrendingBean

    @GET("/v2/trending_terms")
    suspend fun trendingTerms(
        @Query("key") key: String = TenorConfig.getApiKey(),
        @Query("locale") locale: String? = TenorConfig.getLocale(),
        @Query("country") country: String = TenorConfig.getCountry2(),
        @Query("client_key") clientKey: String = TenorConfig.getPackageName2(),
    ): TenorSearchSuggestion

    @GET("/v2/categories")
    suspend fun categories(
        @Query("key") key: String = TenorConfig.getApiKey(),
        @Query("locale") locale: String? = TenorConfig.getLocale(),
        @Query("country") country: String = TenorConfig.getCountry2(),
        @Query("client_key") clientKey: String = TenorConfig.getPackageName2(),
    ): TenorCategoriesBean

    companion object TenorConfig {
        /** Returns "language_country", or null if either part is missing. */
        fun getLocale(): String? {
            val language = Locale.getDefault().language
            if (language.isNullOrBlank()) return null
            val country = Locale.getDefault().country
            if (country.isNullOrBlank()) return null
            return "${Locale.getDefault().language}_${Locale.getDefault().country}"
        }

        fun getPackageName2(): String {
            return AppContext.getContext().packageName
        }

        /**
         * The result may be an empty string. Retrofit drops only null values, so an empty country
         * is still sent as "country=" with no value.
         */
        fun getCountry2(): String {
            return Locale.getDefault().country
        }

        fun getContentFilter(): String {
            return "gif,nanogif"
        }

        /**
         * The key is looked up through the service locator on every request, because default
         * arguments are evaluated per call.
         */
        fun getApiKey(): String {
            return ServiceLocator.getService(AppConfig::class.java).getTenorV2ApiKey()
        }
    }
}
