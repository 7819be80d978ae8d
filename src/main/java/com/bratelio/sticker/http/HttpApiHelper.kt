/*
 * Sends the app's REST calls through one shared OkHttpClient and reports each outcome as a Result,
 * either to an HttpCallback or as the return value of a suspend function. Every public get, post,
 * put and delete overload funnels into requestWithBody, requestWithCustomBody, requestSuspend or
 * requestBodySuspend. These copy the parameter maps into JSONObjects and expand path placeholders
 * through buildUrl; the callback path then queues an ApiRequest on RequestExecutor, while the
 * suspend path runs ApiRequest.execute2 inside withContext. ApiRequest.send appends the params as
 * a query string, adds auth and locale headers, and retries on a missing token or a 401; for
 * cache-enabled GETs it writes the body to a file named by a hash of the full URL, which
 * getCacheContent reads back. The client and its OkHttp disk cache are shared state: getClient
 * builds the client lazily, an IOException drops it through clearClient, and the next call
 * rebuilds it around the same Cache object.
 */
package com.bratelio.sticker.http

import analytics2.EventTracker
import android.net.Uri
import android.text.TextUtils
import com.calrolin.common.utils.IoUtils
import app.superman.config.ConfigProvider
import app.AppContext
import file.FileUtils
import file.FileWrapper
import app.flavor.FlavorChecks
import kotlinx.coroutines.withContext
import app.util2.Logger
import org.json.JSONObject
import app.analytics.ServiceLocator
import appinfo.AppInfoSpec
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import app.util.StringUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

object HttpApiHelper {

    @Volatile
    private var client: OkHttpClient? = null

    // Disk cache kept across rebuilt clients so only one instance uses the directory.
    private var clientCache: Cache? = null

    /**
     * Empties only the OkHttp response cache attached to the client; the per-URL files that
     * putCache writes under the AppApi directory are not touched. If no client exists yet, calling
     * this builds one with a 20000 ms read timeout, and any failure, including during that build,
     * is swallowed.
     */
    @JvmStatic
    fun clearCache() {
        try {
            val newClient = getClient(20000)
            newClient?.let {
                val cache = newClient.cache
                cache?.evictAll()
            }
        } catch (t: Throwable) {
            // failures while clearing the cache are ignored
        }
    }

    /**
     * Reports the byte size of the OkHttp disk cache only, not of the AppApi files, and returns 0
     * when there is no client or no cache. Like clearCache, it may build the shared client with a
     * 20000 ms read timeout if none exists yet.
     */
    @JvmStatic
    fun getCacheSize(): Long {
        val refClient = getClient(20000)
        return if (refClient != null) {
            refClient.cache?.size() ?: 0L
        } else 0L
    }

    /**
     * Java-friendly shortcut with no path params and unsafe set to true, so any stored copy is
     * returned however old it is.
     */
    @JvmStatic
    fun getCacheContent(
        function: String,
        params: Map<out String?, Any?>?
    ): String? {
        return getCacheContent(function, params, null, true)
    }

    // Reads the cached response of a GET request; unsafe ignores the cache TTL
    @JvmStatic
    fun getCacheContent(
        function: String,
        params: Map<out String?, Any?>?,
        pathParams: Map<out String?, String>? = null,
        unsafe: Boolean = true
    ): String? {
        // The URL is built the same way ApiRequest.execute2 builds it before send, buildUrl then
        // appendParams, so the same function, params and path params hash to the key that putCache
        // used. Passing ttl 0 makes getCache fall back to the configured cache TTL when unsafe is
        // false. Any failure, such as JSONObject.put rejecting a null key, yields null.
        try {
            val jsonParams = JSONObject()
            if (null != params && !params.isEmpty()) {
                for (key in params.keys) jsonParams.put(key, params[key])
            }
            return getCache(appendParams(buildUrl(function, pathParams), jsonParams), 0L, unsafe)
        } catch (t: Throwable) {
            return null
        }
    }

    /**
     * Callback form of GET with no body. The result reaches listener from ApiRequest.run, or
     * directly through onFailure if building the request throws. useCache only has an effect for
     * GET.
     */
    @JvmStatic
    operator fun get(
        function: String,
        params: Map<out String?, Any?>? = null,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            null,
            pathParams,
            METHOD_GET,
            useCache,
            ttl,
            listener
        )
    }

    /**
     * Suspend GET that returns the Result instead of calling back. Build and send failures come
     * back as a Result with a negative code (-1002, -1006, -1008, -401 or the negated HTTP status)
     * rather than being thrown.
     */
    @JvmStatic
    suspend fun get(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0
    ) = run {
        return@run requestSuspend(
            function,
            params,
            null,
            pathParams,
            METHOD_GET,
            useCache,
            ttl
        )
    }

    /**
     * PUT whose body map is sent as a JSON object; a null or empty map sends {}. The cache flags
     * are forwarded, but ApiRequest enables caching only for GET, so a PUT always goes out with
     * no-cache.
     */
    @JvmStatic
    fun put(
        function: String,
        params: Map<out String?, Any?>?,
        body: Map<out String?, Any?>?,
        pathParams: Map<out String?, String>?,
        useCache: Boolean,
        ttl: Long,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            body,
            pathParams,
            METHOD_PUT,
            useCache,
            ttl,
            listener
        )
    }

    /**
     * An uploadTimeout above zero is sent as the custom_timeout header. Caching is forced off here
     * regardless of the method.
     */
    @JvmStatic
    fun put(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        pathParams: Map<out String?, String>?,
        uploadTimeout: Long,
        listener: HttpCallback<Result>
    ) {
        // This behaves like post with a RequestBody body: params go into the query string, and body is sent
        // as given.
        requestWithCustomBody(
            function,
            params,
            body,
            pathParams,
            METHOD_PUT,
            false,
            0,
            uploadTimeout,
            listener
        )
    }

    /**
     * Variant with non-null maps. placeholders fill :key or {key} segments in the path, just like
     * pathParams elsewhere. No body map is given, so send still attaches an empty JSON object {}
     * as the DELETE body.
     */
    @JvmStatic
    fun delete(
        function: String,
        params: Map<out String?, Any?>,
        placeholders: Map<out String?, String>,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            null,
            placeholders,
            METHOD_DELETE,
            false,
            0,
            listener
        )
    }

    /**
     * DELETE carrying a JSON body built from body. The caching arguments are accepted but have no
     * effect for methods other than GET.
     */
    @JvmStatic
    fun delete(
        function: String,
        params: Map<out String?, Any?>?,
        body: Map<out String?, Any?>?,
        pathParams: Map<out String?, String>?,
        useCache: Boolean,
        ttl: Long,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            body,
            pathParams,
            METHOD_DELETE,
            useCache,
            ttl,
            listener
        )
    }

    /**
     * Suspend DELETE whose caller-built RequestBody is sent unchanged; params still go into the
     * query string.
     */
    @JvmStatic
    suspend fun delete(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        body: RequestBody,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0
    ) = run {
        return@run requestBodySuspend(
            function,
            params,
            body,
            pathParams,
            METHOD_DELETE,
            useCache,
            ttl
        )
    }

    /**
     * Callback POST: params end up in the query string and body becomes the JSON request body, so
     * the same key can appear in both without conflict.
     */
    @JvmStatic
    fun post(
        function: String,
        params: Map<out String?, Any?>? = null,
        body: Map<out String?, Any?>? = null,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            body,
            pathParams,
            METHOD_POST,
            useCache,
            ttl,
            listener
        )
    }

    /**
     * POST with a caller-built RequestBody, sent as given instead of as JSON. An uploadTimeout
     * above zero becomes the custom_timeout header.
     */
    @JvmStatic
    fun post(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        pathParams: Map<out String?, String>?,
        useCache: Boolean,
        ttl: Long,
        uploadTimeout: Long,
        listener: HttpCallback<Result>
    ) {
        requestWithBody(
            function,
            params,
            body,
            pathParams,
            METHOD_POST,
            useCache,
            ttl,
            uploadTimeout,
            listener
        )
    }

    /**
     * Suspend POST with a JSON body; with no body map the request body is {}.
     */
    @JvmStatic
    suspend fun post(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        body: Map<out String?, Any?>? = null,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0,
    ) = run {
        return@run requestSuspend(
            function,
            params,
            body,
            pathParams,
            METHOD_POST,
            useCache,
            ttl
        )
    }

    /**
     * Suspend POST whose RequestBody is passed straight through. No uploadTimeout is offered here,
     * so custom_timeout is never sent on this path.
     */
    @JvmStatic
    suspend fun post(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        body: RequestBody,
        pathParams: Map<out String?, String>? = null,
        useCache: Boolean = false,
        ttl: Long = 0
    ) = run {
        return@run requestBodySuspend(
            function,
            params,
            body,
            pathParams,
            METHOD_POST,
            useCache,
            ttl
        )
    }


    /**
     * Shared by the map-body callback overloads: it converts params and body to JSONObjects,
     * resolves the URL and queues the request. Any exception while building, such as
     * JSONObject.put rejecting a null key or a non-finite number, is reported to
     * listener.onFailure with code -1002 on the caller's thread, and nothing is queued.
     */
    private fun requestWithBody(
        function: String,
        jObjParams: Map<out String?, Any?>?,
        body: Map<out String?, Any?>?,
        pathParams: Map<out String?, String>?,
        method: Int,
        useCache: Boolean,
        ttl: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val jsonParams = JSONObject()
            if (null != jObjParams && !jObjParams.isEmpty()) {
                // put with a null value removes the key, so entries whose value is null are left
                // out of the query string.
                for (key in jObjParams.keys) jsonParams.put(key, jObjParams[key])
            }

            val jBodyParams = JSONObject()
            if (null != body && !body.isEmpty()) {
                for (key in body.keys) jBodyParams.put(key, body[key])
            }

            // uploadTimeout is 0 here, so map-body requests never add a custom_timeout header.
            request(
                function,
                buildUrl(function, pathParams),
                method,
                jsonParams,
                jBodyParams,
                null,
                useCache,
                ttl,
                0,
                listener
            )
        } catch (e: Exception) {
            Logger.error(TAG, "request: ", e)
            val ret = Result()
            ret.setCode(-1002)
            ret.setMsg(e.message)
            listener.onFailure(ret)
        }
    }

    /**
     * RequestBody overload: the empty jBodyParams is still passed along, but send prefers the
     * non-null body, so the caller's bytes and content type go out unchanged.
     */
    private fun requestWithBody(
        function: String,
        jObjParams: Map<out String?, Any?>?,
        body: RequestBody,
        pathParams: Map<out String?, String>?,
        method: Int,
        useCache: Boolean,
        ttl: Long,
        uploadTimeout: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val jsonParams = JSONObject()
            if (null != jObjParams && !jObjParams.isEmpty()) {
                for (key in jObjParams.keys) jsonParams.put(key, jObjParams[key])
            }

            val jBodyParams = JSONObject()

            request(
                function,
                buildUrl(function, pathParams),
                method,
                jsonParams,
                jBodyParams,
                body,
                useCache,
                ttl,
                uploadTimeout,
                listener
            )
        } catch (e: Exception) {
            Logger.error(TAG, "request: ", e)
            val ret = Result()
            ret.setCode(-1002)
            ret.setMsg(e.message)
            listener.onFailure(ret)
        }
    }

    /**
     * Suspend counterpart of requestWithBody. Instead of calling a listener, it returns a -1002
     * Result when building fails, and otherwise whatever execSuspend returns.
     */
    private suspend fun requestSuspend(
        function: String,
        jObjParams: Map<out String?, Any?>?,
        body: Map<out String?, Any?>?,
        pathParams: Map<out String?, String>?,
        method: Int,
        useCache: Boolean,
        ttl: Long,
    ): Result {
        return kotlin.run {
            try {
                val jsonParams = JSONObject()
                if (null != jObjParams && !jObjParams.isEmpty()) {
                    for (key in jObjParams.keys) jsonParams.put(key, jObjParams[key])
                }

                val jBodyParams = JSONObject()
                if (null != body && !body.isEmpty()) {
                    for (key in body.keys) jBodyParams.put(key, body[key])
                }


                val url = buildUrl(function, pathParams)

                // The fourth argument is uploadTimeout, fixed at 0, and the fifth is the times
                // value REQUEST_TIMES_TOTAL. Passing jBodyParams as a JSONObject selects the first
                // execSuspend overload.
                return@run execSuspend(
                    function,
                    url,
                    method,
                    0,
                    REQUEST_TIMES_TOTAL,
                    jsonParams,
                    jBodyParams,
                    useCache,
                    ttl
                )
            } catch (e: Exception) {
                Logger.error(TAG, "requestSuspend: ", e)
                val ret = Result()
                ret.setCode(-1002)
                ret.setMsg(e.message)
                return@run ret
            }
        }
    }

    private suspend fun requestBodySuspend(
        function: String,
        jObjParams: Map<out String?, Any?>?,
        body: RequestBody,
        pathParams: Map<out String?, String>?,
        method: Int,
        useCache: Boolean,
        ttl: Long,
    ): Result {
        return kotlin.run {
            try {
                val jsonParams = JSONObject()
                if (null != jObjParams && !jObjParams.isEmpty()) {
                    for (key in jObjParams.keys) jsonParams.put(key, jObjParams[key])
                }

                val url = buildUrl(function, pathParams)

                // Passing a RequestBody selects the second execSuspend overload, which leaves
                // jBodyParams null so that send uses body.
                return@run execSuspend(
                    function,
                    url,
                    method,
                    0,
                    REQUEST_TIMES_TOTAL,
                    jsonParams,
                    body,
                    useCache,
                    ttl
                )
            } catch (e: Exception) {
                Logger.error(TAG, "requestSuspend: ", e)
                val ret = Result()
                ret.setCode(-1002)
                ret.setMsg(e.message)
                return@run ret
            }
        }
    }

    /**
     * Public twin of the RequestBody overload of requestWithBody, with the same steps and the same
     * -1002 failure reporting; the RequestBody put routes through it with caching off.
     */
    fun requestWithCustomBody(
        function: String,
        jObjParams: Map<out String?, Any?>?,
        body: RequestBody,
        pathParams: Map<out String?, String>?,
        method: Int,
        useCache: Boolean,
        ttl: Long,
        uploadTimeout: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val jsonParams = JSONObject()
            if (null != jObjParams && !jObjParams.isEmpty()) {
                for (key in jObjParams.keys) jsonParams.put(key, jObjParams[key])
            }

            val jBodyParams = JSONObject()

            request(
                function,
                buildUrl(function, pathParams),
                method,
                jsonParams,
                jBodyParams,
                body,
                useCache,
                ttl,
                uploadTimeout,
                listener
            )
        } catch (e: Exception) {
            Logger.error(TAG, "request: ", e)
            val ret = Result()
            ret.setCode(-1002)
            ret.setMsg(e.message)
            listener.onFailure(ret)
        }
    }

    /**
     * Thin pass-through that fixes the times value to REQUEST_TIMES_TOTAL for every callback
     * request.
     */
    private fun request(
        function: String,
        url: String,
        method: Int,
        jsonParams: JSONObject,
        jBodyParams: JSONObject?,
        body: RequestBody?,
        useCache: Boolean,
        ttl: Long,
        uploadTimeout: Long,
        listener: HttpCallback<Result>
    ) {
        execRequest(
            function, url, method, uploadTimeout,
            REQUEST_TIMES_TOTAL, jsonParams, jBodyParams, body, useCache, ttl, listener
        )
    }

    /**
     * Wraps the call in an ApiRequest and hands it to RequestExecutor. The listener is invoked
     * later from ApiRequest.run, not from here.
     */
    private fun execRequest(
        function: String,
        url: String,
        method: Int,
        uploadTimeout: Long,
        times: Int,
        jsonParams: JSONObject,
        jBodyParams: JSONObject?,
        body: RequestBody?,
        useCache: Boolean,
        ttl: Long,
        listener: HttpCallback<Result>
    ) {
        Logger.debug(
            TAG,
            "execRequest " + "function=" + function + "; url=" + url + "; method=" + method + "; params=" + jsonParams
        )
        val apiRequest = ApiRequest(
            function,
            url,
            method,
            uploadTimeout,
            times,
            jsonParams,
            jBodyParams,
            body,
            useCache,
            ttl,
            listener
        )
        RequestExecutor.getExecutor().execute(apiRequest)
    }

    /**
     * Moves the blocking execute2 call, including send's token waits of up to 20 s, onto the
     * dispatcher from DispatcherHolder. No listener is passed, so the outcome travels only through
     * the return value.
     */
    private suspend fun execSuspend(
        function: String,
        url: String,
        method: Int,
        uploadTimeout: Long,
        times: Int,
        jsonParams: JSONObject,
        jBodyParams: JSONObject?,
        useCache: Boolean,
        ttl: Long
    ) : Result {
        Logger.debug(
            TAG,
            "execRequest " + "function=" + function + "; url=" + url + "; method=" + method + "; params=" + jsonParams
        )

        val result = withContext(DispatcherHolder.getDispatcher()) {
            return@withContext ApiRequest(
                function,
                url,
                method,
                uploadTimeout,
                times,
                jsonParams,
                jBodyParams,
                null,
                useCache,
                ttl,
            ).execute2()
        }
        return result
    }

    /**
     * Same as the overload above but for a caller-built RequestBody: jBodyParams is null and body
     * is set, which makes send use body.
     */
    private suspend fun execSuspend(
        function: String,
        url: String,
        method: Int,
        uploadTimeout: Long,
        times: Int,
        jsonParams: JSONObject,
        body: RequestBody?,
        useCache: Boolean,
        ttl: Long
    ) : Result {
        Logger.debug(
            TAG,
            "execRequest " + "function=" + function + "; url=" + url + "; method=" + method + "; params=" + jsonParams
        )

        val result = withContext(DispatcherHolder.getDispatcher()) {
            return@withContext ApiRequest(
                function,
                url,
                method,
                uploadTimeout,
                times,
                jsonParams,
                null,
                body,
                useCache,
                ttl,
            ).execute2()
        }
        return result
    }

    /**
     * A single HTTP request, run on the request executor or synchronously via execute2.
     */
    class ApiRequest(
        private val mFunction: String,
        private val mUrl: String,
        private val method: Int,
        private val uploadTimeout: Long,
        private var times: Int,
        private val mParams: JSONObject,
        private val jBodyParams: JSONObject? = null,
        private val body: RequestBody? = null,
        cacheEnable: Boolean,
        private val cacheTtl: Long,
        private val listener: HttpCallback<Result>? = null
    ) : Runnable, Comparable<ApiRequest> {
        /**
         * Caching is honoured only for GET. POST, PUT and DELETE always get a no-cache header and
         * are never written by putCache, whatever cacheEnable says; for example, post(...,
         * useCache = true) still yields false here.
         */
        private val useCache: Boolean = cacheEnable && (method == METHOD_GET)

        /**
         * Builds the portal label for analytics; for example, method 101 with function /packs
         * gives Post:/packs, and codes outside 100 to 103 give an Unknown: prefix.
         */
        private fun getMethodDesc(): String {
            var method = ""
            if (this.method == METHOD_GET)
                method =
                    "Get:" + mFunction
            else if (this.method == METHOD_POST)
                method =
                    "Post:" + mFunction
            else if (this.method == METHOD_PUT)
                method =
                    "Put:" + mFunction
            else if (this.method == METHOD_DELETE)
                method =
                    "Delete:" + mFunction
            else
                method =
                    "Unknown:" + mFunction
            return method
        }

        /**
         * Performs one HTTP exchange on the calling thread and recurses for retries. retry starts
         * at REQUEST_TIMES_ALIVE (2), and the missing-token wait and the 401 path both spend from
         * that one budget. Trace: a 401 at retry 2 clears the token and resends with 1; if the
         * token is then empty, it sleeps 10 s and resends with 0; if it is still empty, the result
         * is -401 auth empty. Failures return the passed-in result, while success returns a fresh
         * Result.
         */
        @Throws(IOException::class, InterruptedException::class)
        private fun send(requestUrl: String, result: Result, retry: Int): Result {
            val builder = Request.Builder()

            if (method == METHOD_GET) {
                builder.url(requestUrl)
            } else if (method == METHOD_POST) {
                val MEDIA_TYPE_JSON =
                    "application/json; charset=utf-8".toMediaType()
                // A non-null body wins; otherwise jBodyParams is serialised as UTF-8 JSON, so a
                // request with no body map sends {}.
                val jsonType =
                    if (null != body) body else jBodyParams.toString().toRequestBody(MEDIA_TYPE_JSON)
                builder.url(requestUrl).post(jsonType)
            } else if (method == METHOD_PUT) {
                val MEDIA_TYPE_JSON =
                    "application/json; charset=utf-8".toMediaType()
                val jsonType =
                    if (null != body) body else jBodyParams.toString().toRequestBody(MEDIA_TYPE_JSON)
                builder.url(requestUrl).put(jsonType)
            } else if (method == METHOD_DELETE) {
                val MEDIA_TYPE_JSON =
                    "application/json; charset=utf-8".toMediaType()
                val jsonType =
                    if (null != body) body else jBodyParams.toString().toRequestBody(MEDIA_TYPE_JSON)
                builder.url(requestUrl).delete(jsonType)
            } else {
                // Unknown method codes fall back to a plain request, which OkHttp sends as a GET.
                builder.url(requestUrl)
            }

            // The token is read fresh on every attempt, so a token that becomes available during
            // the 10 s wait or after clearToken is used by the next attempt.
            val token = ServiceLocator.getService(AppInfoSpec::class.java).getAuthToken()
            // 如果 token 为空, 每次等待 10s 后重试, 重试次数用完则放弃
            if (StringUtils.isEmpty(token)) {
                if (retry <= 0) {
                    result.setCode(-401)
                    result.setMsg("auth empty")
                    return result
                } else {
                    // wait 10s, then retry.
                    Thread.sleep(10000)
                    return send(requestUrl, result, retry - 1)
                }
            }

            builder.header("Authorization", "Bearer $token")
            builder.header("OS", "android")
            // Carries the remaining retry budget: 2 on the first attempt, then 1 and 0 on resends.
            builder.header("Retry", retry.toString())
            builder.header("x-sticker-app", ServiceLocator.getService(AppInfoSpec::class.java).getAppId())
            // Country and language come from the JVM default locale at send time, for example US
            // and en; either one can be an empty string.
            val country: String = Locale.getDefault().country
            builder.header("country", country)
            val language: String = Locale.getDefault().language
            builder.header("lang", language)

            // x-abtest head 为实验注入标签
            val abtest = ServiceLocator.getService(AppInfoSpec::class.java).getAbTest()
            if (!TextUtils.isEmpty(abtest)) {
                builder.header("x-abtest", abtest)
            }

            // Set only by the RequestBody put and post overloads when they pass a positive
            // uploadTimeout; every other path passes 0.
            if (uploadTimeout > 0) {
                builder.header("custom_timeout", uploadTimeout.toString())
            }

            // Without no-cache, a cache-enabled GET may be answered from OkHttp's disk cache
            // according to the response's cache headers; every other request must be validated
            // with the server.
            if (!useCache) {
                builder.cacheControl(CacheControl.Builder().noCache().build())
            }

            val request = builder.build()

            // the bearer token is masked before the headers are logged
            val headers = request.headers.toString().replace(token.toString(), "***")

            Logger.info(
                TAG,
                "request: url=" + request.url + "; headers=" + headers +
                    "; params=" + mParams + "; retry=" + retry + "; with cache=" + useCache
            )

            // The timeout from HttpApisConf applies only if this call is the one that builds the
            // client. An existing client is reused with whatever read timeout it was built with,
            // for example 20000 ms if clearCache ran first.
            val call = HttpApiHelper.getClient(ServiceLocator.getService(AppInfoSpec::class.java).getHttpApisConf().getTimeout())!!
                .newCall(request)
            // execute blocks this thread. An IOException from here propagates to execute2 or run,
            // which map it to -1008 and drop the client.
            val response = call.execute()
            if (response.isSuccessful) {
                // string() reads the whole body into memory and closes the response.
                val resp = response.body!!.string()
                Logger.info(TAG, "Response body = $resp")

                val ret = Result()
                ret.setInfo(requestUrl + " > " + mParams)
                ret.setCode(10000)
                ret.setMsg("success online")
                ret.setContent(resp)

                // requestUrl already includes the query string, so each distinct set of params
                // gets its own cache file.
                if (useCache) {
                    HttpApiHelper.putCache(requestUrl, resp)
                }

                return ret
            } else {
                Logger.debug(TAG, "request failed: code=" + response.code)
                // The error body is not read; closing the response releases the connection before
                // any retry recursion.
                response.close()

                // 针对401特殊处理重试
                if (response.code == 401 && retry > 0) {
                    // clear token.
                    ServiceLocator.getService(AppInfoSpec::class.java).clearToken()
                    // clearToken runs before the resend, so the next attempt's getAuthToken may
                    // return a new token or an empty one; in the empty case, the empty-token
                    // branch takes over with the reduced budget.
                    return send(requestUrl, result, retry - 1)
                }

                // The status is negated, so 404 becomes -404, keeping HTTP failures apart from the
                // success code 10000. A 401 with no retry left also ends as -401, the same code as
                // the auth-empty case.
                result.setCode(-response.code)
                result.setMsg(response.message)
                return result
            }
        }

        // 保存请求时间信息
        private fun recordTiming(success: Boolean, start: Long) {

            // Analytics are sent only for the flavors accepted by isNetworkAvailable; other
            // flavors skip both the log line and the event.
            if (!isNetworkAvailable()) return

            // The measured time covers token waits and retries, because start is taken before send
            // is called.
            val timeMs = System.currentTimeMillis() - start
            val show = formatDuration(timeMs)

            if (success) {
                Logger.debug(TAG, "RecordTime Success -> $mFunction : $show")
                EventTracker.logEventWithParams(
                    "HttpApi_Request_Success",
                    mapOf(
                        "portal" to getMethodDesc(),
                        "time" to show
                    )
                )
            } else {
                Logger.debug(TAG, "RecordTime Failed  -> $mFunction : $show")
                EventTracker.logEventWithParams(
                    "HttpApi_Request_Fail",
                    mapOf("portal" to getMethodDesc(), "time" to show)
                )
            }
        }

        // 记录请求开始
        private fun recordStart() {

            // Same flavor gate as recordTiming, so for any flavor either both the start and the
            // end events are sent, or neither is.
            if (!isNetworkAvailable()) return

            Logger.debug(TAG, "RecordTime Start -> $mFunction")
            EventTracker.logEventWithParams(
                "HttpApi_Request_Start",
                mapOf("portal" to getMethodDesc())
            )
        }

        /**
         * Only the build flavor is checked here, despite the name; no connectivity is queried.
         */
        private fun isNetworkAvailable(): Boolean {
            return FlavorChecks.isFacetoon()
                    || FlavorChecks.isStyleSticker()
                    || FlavorChecks.isStylePersonal()
        }

        /**
         * Buckets a duration into a coarse label, rounding up by adding 1 to the whole-second
         * count. For example, 0 ms gives =1s, 18999 ms gives 19 and =19s, 19000 ms gives 20 and
         * <25s, 48999 ms gives <50s, and 49000 ms gives >>50s.
         */
        private fun formatDuration(duration: Long): String {
            val seconds = (duration / 1000).toInt() + 1
            var show: String

            if (seconds < 20) {
                show = "=" + seconds + "s"
            } else if (seconds < 25) {
                show = "<25s"
            } else if (seconds < 35) {
                show = "<35s"
            } else if (seconds < 50) {
                show = "<50s"
            } else {
                show = ">>50s"
            }

            return show
        }

        /**
         * Orders requests by the times value, smaller first. Every request created in this object
         * gets REQUEST_TIMES_TOTAL, so such requests compare equal to one another.
         */
        override fun compareTo(other: ApiRequest): Int {
            return times - other.times
        }

        /**
         * Synchronous form of run, used by execSuspend: it takes the same steps but returns the
         * Result and calls no listener. An IOException gives -1008 and drops the shared client;
         * any other exception, including an InterruptedException from send's 10 s wait, gives
         * -1006; otherwise the result is whatever send returned.
         */
        fun execute2(): Result {
            val start = System.currentTimeMillis()
            recordStart()

            var ret = Result()
            ret.setInfo("$mUrl > $mParams")

            Logger.logFormatted(
                TAG, "%s() Request body = %s",
                mUrl, mParams.toString()
            )

            try {
                // mParams become query parameters for every method, not just GET; the JSON body is
                // built separately in send.
                val newUrl = HttpApiHelper.appendParams(mUrl, mParams)
                // If send throws, ret is still the object built above, so its info field carries
                // into the error Result.
                ret = send(newUrl, ret, REQUEST_TIMES_ALIVE)
                Logger.debug(TAG, ret.toString())
            } catch (e: IOException) {
                Logger.error(TAG, e)
                ret.setCode(-1008)
                ret.setMsg(e.message)
                ret.setError(e.javaClass.name)

                Logger.logFormatted(
                    TAG,
                    "http *%s* error : params *IO* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(),
                    e.message
                )

                // Only the client reference is dropped; getClient reattaches the saved Cache when
                // it rebuilds.
                HttpApiHelper.clearClient()
            } catch (e: Exception) {
                ret.setCode(-1006)
                ret.setMsg(e.message)
                ret.setError(e.javaClass.name)

                Logger.logFormatted(
                    TAG,
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(),
                    e.message
                )
            }

            recordTiming(ret.isSuccess, start)

            return ret
        }

        /**
         * Executor entry point that takes the same steps as execute2, except that the final Result
         * goes to listener.onSuccess or onFailure on the thread running this method; with no
         * listener, the Result is discarded.
         */
        override fun run() {
            val start = System.currentTimeMillis()
            recordStart()

            var ret = Result()
            ret.setInfo("$mUrl > $mParams")

            Logger.logFormatted(
                TAG, "%s() Request body = %s",
                mUrl, mParams.toString()
            )

            try {
                val newUrl = HttpApiHelper.appendParams(mUrl, mParams)
                ret = send(newUrl, ret, REQUEST_TIMES_ALIVE)
                Logger.debug(TAG, ret.toString())
            } catch (e: IOException) {
                Logger.error(TAG, e)
                ret.setCode(-1008)
                ret.setMsg(e.message)
                ret.setError(e.javaClass.name)

                Logger.logFormatted(
                    TAG,
                    "http *%s* error : params *IO* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(),
                    e.message
                )

                HttpApiHelper.clearClient()
            } catch (e: Exception) {
                ret.setCode(-1006)
                ret.setMsg(e.message)
                ret.setError(e.javaClass.name)

                Logger.logFormatted(
                    TAG,
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(),
                    e.message
                )
            }

            recordTiming(ret.isSuccess, start)

            if (ret.isSuccess) listener?.onSuccess(ret)
            else listener?.onFailure(ret)
        }
    }


    /**
     * Double-checked lazy initialisation: the unlocked read returns a client that is already
     * published, and the lock guards building a new one. On a rebuild after clearClient,
     * clientCache replaces the Cache set by newClientBuilder, so every client shares the first
     * Cache object for the HttpCache directory. timeout matters only when a client is actually
     * built.
     */
    private fun getClient(timeout: Long): OkHttpClient? {
        var cl = client
        if (cl != null) return cl
        synchronized(HttpApiHelper::class.java) {
            cl = client
            if (cl == null) {
                val builder = newClientBuilder(timeout)
                clientCache?.let { builder.cache(it) }
                cl = builder.build()
                // Saved on the first build; on later builds this is the same object that was
                // passed in above.
                clientCache = cl.cache
                client = cl
            }
        }
        return cl
    }

    /**
     * Makes the next getClient call build a new client; the early return skips the lock when no
     * client is set.
     */
    private fun clearClient() {
        if (client == null) return
        synchronized(HttpApiHelper::class.java) {
            client = null
        }
    }

    /**
     * Public, so code outside this object can get a builder with the same setup. Application
     * interceptors run in the order they are added: HeaderInterceptor, TimeoutInterceptor,
     * SignInterceptor, then logging, so the log shows the request as the first three left it. Full
     * bodies are logged only in test mode, and only the read timeout uses timeout.
     */
    fun newClientBuilder(timeout: Long = 10000L): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(
            if (ConfigProvider.isTestMode) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        )

        val categoryAdapter = CategoryAdapter()

        // The cache limit 50 * 1024 * 1024 is 52,428,800 bytes (50 MiB); the product is a Long
        // because the last factor is converted.
        return OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(logging)
            .eventListener(categoryAdapter)
            .cache(
                Cache(
                    File(AppContext.getContext().getCacheDir(), "HttpCache"),
                    50 * 1024 * 1024.toLong()
                )
            )
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
    }

    /*
     * Appends the params to the url as query parameters.
     */
    fun appendParams(preUrl: String, params: JSONObject): String {
        // Adds each key of params as an encoded query parameter after any query already in preUrl.
        // optString turns values into text, so {page: 2, q: a b} on H/v2/packs gives
        // H/v2/packs?page=2&q=a%20b.
        val uri = Uri.parse(preUrl)
        val builder = uri.buildUpon()

        for (key in params.keys()) {
            val `val` = params.optString(key) ?: continue

            builder.appendQueryParameter(key, `val`)
        }
        return builder.build().toString()
    }


    /**
     * Joins host, a slash, version and path with no separator between version and path, so path
     * needs a leading slash: host H, version v2 and path /packs/:id give H/v2/packs/:id. Each
     * pathParams entry then replaces every :key and {key} occurrence, so id mapped to 7 yields
     * H/v2/packs/7. A placeholder with no matching entry stays in the URL as written.
     */
    private fun buildUrl(path: String, pathParams: Map<out String?, String>?): String {
        val httpApisConf = ServiceLocator.getService(AppInfoSpec::class.java).getHttpApisConf()
        val host = httpApisConf.getHost()
        val version = httpApisConf.getVersion()
        var url: String = TextUtils.concat(host, "/", version, path).toString()

        if (pathParams != null) {
            val iterator: Iterator<Map.Entry<String?, String>> = pathParams.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                // ":key and {key}" are different formats
                if (StringUtils.containsAny(url, ":$key")) {
                    // This is plain substring replacement, so key id also rewrites the start of
                    // :idx.
                    url = url.replace(":$key", value)
                }
                if (StringUtils.containsAny(url, "{$key}")) {
                    url = url.replace("{" + key + "}", value)
                }
            }
        }
        return url
    }

    /**
     * Returns cacheDir/AppApi/name, creating the AppApi directory with mkdir, which needs the
     * cache dir itself to exist. It returns null when creation fails, and getCache and putCache
     * then give up.
     */
    private fun cachePath(name: String): String? {
        val filePath = AppContext.getContext().getCacheDir().absolutePath + "/" + PREFIX
        val dir = File(filePath)
        if (!dir.exists()) {
            val ok = dir.mkdir()
            if (!ok) {
                Logger.warn(TAG, "obtainCachePath: create cache dir failed")
                return null
            }
        }

        return filePath + "/" + name
    }

    /**
     * Looks up the file named by the hash of url. With unsafe false, a file older than the TTL is
     * a miss: with ttl 60000 and a file written 70 s ago, now - 60000 is past lastModified, so
     * null is returned. A ttl of 0 selects the configured getCacheTtl. An empty file is deleted
     * and treated as a miss, and any error is logged and gives null.
     */
    private fun getCache(url: String, ttl: Long, unsafe: Boolean): String? {
        if (StringUtils.isEmpty(url)) return null

        val key = IoUtils.hash(url)
        Logger.info(TAG, "getCache: key=$key; url=$url")
        try {
            val path = cachePath(key!!) ?: return null
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            val cacheTtl = if (ttl == 0L) ServiceLocator.getService(AppInfoSpec::class.java).getCacheTtl() else ttl
            if (!unsafe) {
                val now = System.currentTimeMillis()
                if (now - cacheTtl > file.lastModified()) return null
            }
            val ret: String? = FileUtils.readText(FileWrapper.fromFile(file))
            if (StringUtils.isEmpty(ret)) {
                file.delete()
                return null
            }
            return ret
        } catch (t: Throwable) {
            Logger.error(TAG, "getCache: ", t)
        }
        return null
    }

    /**
     * Writes val to the same hashed path that getCache reads; nothing is written for an empty url
     * or value, or when cachePath fails.
     */
    private fun putCache(url: String, `val`: String) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(`val`)) return
        // 空列表内容不缓存
        if (StringUtils.isSameText(`val`, "[]")) return

        val key = IoUtils.hash(url)
        Logger.info(TAG, "putCache: key=$key; url=$url")
        val path = cachePath(key!!)
        if (StringUtils.isEmpty(path)) return
        FileUtils.writeAppFile(path, `val`.toByteArray())
    }

    private const val TAG = "Cloud.HttpApiHelper"

    /**
     * Subdirectory of the app cache dir that holds the putCache files, separate from OkHttp's
     * HttpCache directory.
     */
    private const val PREFIX = "AppApi"

    /**
     * Internal method codes, compared with == in send and getMethodDesc.
     */
    private const val METHOD_GET = 100

    private const val METHOD_POST = 101

    private const val METHOD_PUT = 102

    private const val METHOD_DELETE = 103

    /**
     * Stored as ApiRequest.times and used for ordering in compareTo.
     */
    private const val REQUEST_TIMES_TOTAL = 3

    /**
     * Initial retry budget for send: up to two extra attempts, shared between empty-token waits
     * and 401 resends, so a request is sent at most three times.
     */
    private const val REQUEST_TIMES_ALIVE = 2

}
