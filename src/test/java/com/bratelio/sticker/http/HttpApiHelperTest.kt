/*
 * Sends real GET calls through HttpApiHelper to the local API server rule. setUp registers an
 * AppInfoSpec whose token is read from the mutable token field. The first test lists a tab with
 * page and limit query values, then fetches one pack by putting its identifier into the {id} path
 * parameter. The second switches to a token the server refuses and expects the returned result to
 * carry code -401.
 */
package com.bratelio.sticker.http

import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.analytics.ServiceLocator
import app.config.ConfigLoader
import appinfo.AppInfoSpec
import com.bratelio.sticker.data.config.HttpApisConf
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** Requests go to the configured host with the version, path params, query and bearer token. */
@RunWith(RobolectricTestRunner::class)
class HttpApiHelperTest {

    @get:Rule
    val api = LocalApiServerRule()

    /**
     * getUserToken below returns this field on each call, so a test can reassign it before its
     * request without registering the spec again.
     */
    private var token = "local-token-tester"

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext<android.app.Application>())
        ServiceLocator.registerService(AppInfoSpec::class.java, object : AppInfoSpec {
            override fun getVersionCode() = 0L
            override fun getActiveDays() = 0
            override fun isLoggedIn() = true
            override fun getContentLang() = 0L
            override fun getUserToken() = token
            override fun getCacheTimeout() = 0L
            // Host and paths come from ConfigLoader's HTTP API config, so every request goes
            // wherever that config points.
            override fun getHttpApis(): HttpApisConf = ConfigLoader.getInstance().getHttpApisConf()
            override fun getApiVersion() = "device"
            override fun getUserName() = "tester"
            override fun clearUserData() {}
            override fun getAppKey() = ""
            override fun getProductName() = "test"
        })
    }

    @Test
    fun getReachesTheLocalServer() = runBlocking {
        // With page 1 and limit 2 the server must return a JSON array of exactly two packs, and
        // the first pack's identifier feeds the next call.
        val list = HttpApiHelper.get("/r/p/tabs/news", mapOf("page" to 1, "limit" to 2))
        assertTrue(list.msg, list.isSuccess)
        val packs = JSONArray(list.content)
        assertEquals(2, packs.length())

        val id = packs.getJSONObject(0).getString("identifier")
        // The third argument fills path parameters: an identifier "x" turns "/r/p/packs/{id}" into
        // "/r/p/packs/x", while the query map is null here.
        val one = HttpApiHelper.get("/r/p/packs/{id}", null, mapOf("id" to id))
        assertTrue(one.msg, one.isSuccess)
        assertEquals(id, JSONObject(one.content).getString("identifier"))
    }

    @Test
    fun refusedTokenEndsAsNegatedStatus() = runBlocking {
        token = "not-a-local-token"
        val result = HttpApiHelper.get("/r/p/tabs/news", null)
        assertEquals(-401, result.code)
    }
}
