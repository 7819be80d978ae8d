package com.calrolin.uc

import android.os.Looper
import app.AppContext
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import server.LocalApiServerRule
import java.time.Duration
import java.util.concurrent.Executors

/** Anonymous account and device registration, as FlashActivity's start runs them. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val api = LocalApiServerRule()

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    private fun restoreUser(): String {
        AppContext.init(ApplicationProvider.getApplicationContext())
        UserCenter.getInstance().restoreUser()
        idleUntil { Preferences.getInstance().getString("user_info") != null }
        return FirebaseAuth.getInstance().c()!!.n0()
    }

    @Test
    fun anonymousSignInGivesTheUserAndTheApiToken() {
        val uid = restoreUser()
        assertEquals(uid, UserCenter.getInstance().userId)
        // The token is fetched off the main thread (getApiAuthorization waits for it).
        val token = Executors.newSingleThreadExecutor().submit<String> { UserCenter.getInstance().apiAuthorization }
        idleUntil { token.isDone }
        assertEquals("local-token-$uid", token.get())
    }

    @Test
    fun deviceIsRegisteredWithTheServer() {
        val uid = restoreUser()
        // DeviceTracker stores the pair (uid, then aaid) once the server (which wants the Bearer token) took the post.
        idleUntil { Preferences.getInstance().getString("key_last_post_aaid") != null }
        assertEquals(uid, Preferences.getInstance().getString("key_last_post_uid"))
        assertNotNull(Preferences.getInstance().getString("key_last_post_aaid"))
    }
}
