/*
 * Tests DiversionPrompt.parse and RecoveryDialog. A complete prompt maps "buttontext" to
 * buttonText, and tapping the shown dialog's root starts an ACTION_VIEW intent for its link. A
 * prompt without a link parses to null, and showWithDefaultConfig returns false.
 */
package app.browser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecoveryDialogTest {

    @Before
    fun setUp() {
        // AppContext is initialized with the test application before each test.
        AppContext.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun promptOpensItsLinkOnTap() {
        val prompt = DiversionPrompt.parse(
            """{"version":"3","title":"New app","subtitle":"Try it","link":"https://store.example/app?id=x","buttontext":"Get"}""")!!
        assertEquals("Get", prompt.buttonText)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = RecoveryDialog.create(prompt, null)
        dialog.show(activity.supportFragmentManager, "Recovery")
        // Idling the main looper lets the dialog's fragment transaction run, so requireView has a
        // view.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().performClick()
        // The shadow application records started intents, and nextStartedActivity takes the latest
        // one.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://store.example/app?id=x"), started.data)
    }

    @Test
    fun promptWithoutLinkIsRejected() {
        assertNull(DiversionPrompt.parse("""{"title":"No link"}"""))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // With a null second argument, the call reports false.
        assertFalse(RecoveryManager.showWithDefaultConfig(activity, null))
    }
}
