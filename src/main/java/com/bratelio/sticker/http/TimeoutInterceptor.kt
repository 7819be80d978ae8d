package com.bratelio.sticker.http

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * A request with a "custom_timeout" header (ms, set for uploads) gets that connect, read and write
 * timeout instead of the client's; the header itself is not sent.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val custom = request.header(HEADER)?.toLongOrNull()
        if (custom == null || custom <= 0) {
            return chain.proceed(request)
        }
        val stripped = request.newBuilder().removeHeader(HEADER).build()
        return chain
            .withConnectTimeout(custom.toInt(), TimeUnit.MILLISECONDS)
            .withReadTimeout(custom.toInt(), TimeUnit.MILLISECONDS)
            .withWriteTimeout(custom.toInt(), TimeUnit.MILLISECONDS)
            .proceed(stripped)
    }

    companion object {
        const val HEADER = "custom_timeout"
    }
}
