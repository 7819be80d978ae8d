package com.bratelio.sticker.http

import com.calrolin.common.utils.IoUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs each request: "timestamp" (ms) and "sign", the MD5 of method, URL and timestamp.
 */
class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timestamp = System.currentTimeMillis().toString()
        val sign = IoUtils.hash(request.method + "\n" + request.url + "\n" + timestamp)
        return chain.proceed(
            request.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", sign ?: "")
                .build()
        )
    }
}
