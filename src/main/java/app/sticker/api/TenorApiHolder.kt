/*
 * Builds one Retrofit TenorService lazily on first use, on the shared HTTP client builder with a
 * logging interceptor and Moshi conversion; the base URL comes from a system property with a
 * built-in fallback.
 */
package app.sticker.api

import app.util2.Logger
import com.bratelio.sticker.http.HttpApiHelper
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object TenorApiHolder {

    val tenorService: TenorService by lazy {
        val okHttp = HttpApiHelper.newClientBuilder(10000)
        val logging = HttpLoggingInterceptor { message -> Logger.log("Tenor", message) }
        // BODY level sends full request and response bodies to the log under the Tenor tag.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        okHttp.addInterceptor(logging)
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("sticker.tenor.url", "https://tenor.googleapis.com")!!)
            .client(okHttp.build())
            .addConverterFactory(MoshiConverterFactory.create()).build()
        retrofit.create(TenorService::class.java)
    }
}
