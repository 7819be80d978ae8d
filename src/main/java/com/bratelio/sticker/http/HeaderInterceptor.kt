package com.bratelio.sticker.http

import app.AppContext
import com.calrolin.common.utils.IoUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every API request carries: the JSON accept type and the client version.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("client_ver", IoUtils.getVersionCode(AppContext.getContext()).toString())
            .build()
        return chain.proceed(request)
    }
}
