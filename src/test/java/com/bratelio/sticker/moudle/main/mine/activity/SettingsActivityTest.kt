/*
 * Builds SettingsActivity under Robolectric against the local API server, with ApiTestSetup
 * installed before each test. One test fills the HTTP cache with a real GET, then clicks clear.
 * The others check each row's label and the hidden consent row, the notification switch read from
 * UserMessageStorage, the erase dialog during its countdown, and signing out through UserCenter.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.notify.UserMessageStorage
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import start.Launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Settings: "Clear cache" empties the API response cache; the rows' labels, the consent row; sign-out. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun clearCacheEmptiesTheHttpCache() {
        // The latch counts down on success or on failure, so the wait ends as soon as the call
        // answers either way.
        val answered = CountDownLatch(1)
        HttpApiHelper.get("/r/u/users/u_mia", listener = object : HttpCallback<Result> {
            override fun onResult(result: Result?) = answered.countDown()
            override fun onFail(result: Result?) = answered.countDown()
        })
        // await gives up after 10 s without throwing; the cache-size check that follows then fails
        // instead.
        answered.await(10, TimeUnit.SECONDS)
        // A non-zero size shows the response was cached before the clear button is pressed.
        assertTrue(HttpApiHelper.getCacheSize() > 0)

        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.clear).performClick()
        // Idling runs any work the click posted to the main looper before the size is read again.
        ShadowLooper.idleMainLooper()
        assertEquals(0L, HttpApiHelper.getCacheSize())
    }

    @Test
    fun rowsHaveTheirLabelsAndTheConsentRowStaysHiddenWithNoChoiceOnRecord() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val cmp = activity.findViewById<View>(R.id.cmp)
        // the consent stand-in has no choice on record
        assertEquals(View.GONE, cmp.visibility)
        // Maps each row id to its expected label string; every row holds a TextView with id name
        // that shows the label.
        mapOf(
            R.id.cmp to R.string.start_menu_cmp, R.id.clear to R.string.settings_clear_cache,
            R.id.feedback to R.string.feedback, R.id.rate to R.string.start_menu_rate,
            R.id.settings_discord to R.string.discord, R.id.settings_share_app to R.string.start_menu_share,
            R.id.privacy to R.string.start_menu_pp, R.id.tos to R.string.start_menu_tos,
            R.id.version to R.string.settings_version,
        ).forEach { (row, label) ->
            val name = activity.findViewById<View>(row).findViewById<TextView>(R.id.name)
            assertEquals(activity.getString(label), name.text.toString())
        }
    }

    @Test
    fun notificationsTurnedOffStayOffWhenSettingsOpensAgain() {
        // The stored value is set before the page opens, so the switch must read false at creation
        // and opening must not turn it back on.
        UserMessageStorage.setEnabled(false)
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertFalse(activity.findViewById<SwitchCompat>(R.id.switch_noti).isChecked)
        assertFalse(UserMessageStorage.isEnabled())
    }

    @Test
    fun continueDuringTheEraseCountdownLeavesTheDeleteConfirmationDisabled() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btEraseUserData).performClick()
        // getLatestDialog returns the erase dialog that the click just opened.
        val dialog = ShadowDialog.getLatestDialog()
        // delete, then continue: the countdown starts
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        dialog.findViewById<View>(R.id.tvSave).performClick()
        // continue again once the button takes a second tap, well within the countdown
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        dialog.findViewById<View>(R.id.tvSave).performClick()
        // After continuing mid-countdown, tvConfirm must still be disabled.
        assertFalse(dialog.findViewById<View>(R.id.tvConfirm).isEnabled)
        // The dialog is dismissed so it does not stay open after the test.
        dialog.dismiss()
    }

    @Test
    fun signOutHidesTheSignedInHeader() {
        // A signed-in user "u_mia" with provider "google.com" is set before the page opens, so the
        // header starts in its signed-in form.
        UserCenter.getInstance().setUser(true, User().apply { id = "u_mia"; name = "Mia"; providerId = "google.com" })
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val nickname = activity.findViewById<TextView>(R.id.nickname)
        val signIn = activity.findViewById<View>(R.id.tips_login1)
        // The header counts as loaded once the nickname has text and is shown while the sign-in
        // view is hidden.
        Launch.waitUntil { nickname.text.isNotEmpty() && nickname.isShown && !signIn.isShown }

        activity.findViewById<View>(R.id.tips_sign_out).performClick()
        // After sign-out, UserCenter must report logged out and the sign-in view must show;
        // nickname and edit must then be GONE, not merely invisible.
        Launch.waitUntil { !UserCenter.getInstance().isLoggedIn && signIn.isShown }
        assertEquals(View.GONE, nickname.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.edit).visibility)
    }
}
