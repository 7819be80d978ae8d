package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Settings (job 55): "Clear cache" empties the API response cache; the consent row (job 2). */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun clearCacheEmptiesTheHttpCache() {
        val answered = CountDownLatch(1)
        HttpApiHelper.get("/r/u/users/u_mia", listener = object : HttpCallback<Result> {
            override fun onResult(result: Result?) = answered.countDown()
            override fun onFail(result: Result?) = answered.countDown()
        })
        answered.await(10, TimeUnit.SECONDS)
        assertTrue(HttpApiHelper.getCacheSize() > 0)

        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.clear).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0L, HttpApiHelper.getCacheSize())
    }

    @Test
    fun consentRowHasItsLabelAndStaysHiddenWithNoChoiceOnRecord() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val cmp = activity.findViewById<View>(R.id.cmp)
        // the consent stand-in has no choice on record
        assertEquals(View.GONE, cmp.visibility)
        assertEquals(activity.getString(R.string.start_menu_cmp), cmp.findViewById<TextView>(R.id.name).text.toString())
    }
}
