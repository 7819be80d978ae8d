package app.sticker.api

import app.util2.Logger
import com.bratelio.sticker.http.HttpApiHelper
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object TenorApiHolder {

    /**
     * Built once, on first access. BODY-level logging sends full request and response bodies to
     * the "Tenor" log tag.
     */
    val api: TenorService by lazy {
        val okHttp = HttpApiHelper.newClientBuilder(10000)
        val logging = HttpLoggingInterceptor { message -> Logger.log("Tenor", message) }
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        okHttp.addInterceptor(logging)
        val retrofit = Retrofit.Builder()
            .baseUrl("https://tenor.googleapis.com")
            .client(okHttp.build())
            .addConverterFactory(wr.a_2.f()).build()
        retrofit.create(TenorService::class.java)
    }
}
