/*
 * Checks the Mine header's user info flow, with a user signed in through UserCenter. With a
 * google.com provider id, fetchUserInfo replaces the locally stored name with the server's profile
 * for that id. With the provider id set to "init", the local user comes back marked as not logged
 * in. Each test builds a fresh view model, calls fetchUserInfo and blocks until an emission
 * matches its condition.
 */
package app.sticker.mine

import app.sticker.api.ApiTestSetup
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** The Mine header's profile: the signed-in user is fetched from the API server. */
@RunWith(RobolectricTestRunner::class)
class MineV3ViewModelTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun signIn(id: String, name: String) {
        UserCenter.getInstance().setUser(true, User().apply {
            this.id = id
            this.name = name
            providerId = "google.com"
        })
        // Runs main-looper work queued by setUser before any view model reads the current user.
        ShadowLooper.idleMainLooper()
    }

    private fun MineV3ViewModel.next(test: (MineV3ViewModel.MineUserInfo) -> Boolean) = runBlocking {
        fetchUserInfo()
        // Waits up to ten seconds for the first emission that passes the test, not just the first
        // emission, so earlier values are skipped.
        withTimeout(10_000) { userInfoFlow.first(test) }
    }

    @Test
    fun signedInUserComesFromTheServer() {
        signIn("u_mia", "local name")
        val info = MineV3ViewModel().next { it.user.name == "Mia Draws" }
        assertTrue(info.login)
        assertEquals("Cats and coffee", info.user.desc)
    }

    @Test
    fun signedOutShowsTheLocalUserWithoutAFetch() {
        signIn("u_mia", "local name")
        // Changing only the provider id of the stored user to "init" is what makes this a
        // signed-out case. The user and its local name stay in place.
        UserCenter.getInstance().currentUser.providerId = "init"
        val info = MineV3ViewModel().next { !it.login }
        assertFalse(info.login)
        assertEquals("local name", info.user.name)
    }
}
