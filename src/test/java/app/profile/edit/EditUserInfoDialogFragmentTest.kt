/*
 * Opens EditUserInfoDialogFragment for a signed-in user against the local API server.
 * openSheetAsAnn sets the UserCenter user and shows the sheet. One test hands a freshly written
 * PNG back as the picker's fragment result, presses save and waits for the user's photoUrl to
 * point at the server. The other re-emits the stored profile through MineV3ViewModel and checks
 * that a name typed in the meantime survives.
 */
package app.profile.edit

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.os.bundleOf
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import app.sticker.mine.MineV3ViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.bratelio.sticker.widgets.CommonTitleView
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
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
import java.io.File
import start.Launch.waitUntil

/** Edit profile: a picked avatar is uploaded to the server on save and becomes the user's photo. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoDialogFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        // Started by the launcher screen in the app.
        Fresco.initialize(ApplicationProvider.getApplicationContext())
    }

    /** Signs in "Ann" and shows the edit sheet over a plain activity. */
    private fun openSheetAsAnn(uid: String): Pair<FragmentActivity, EditUserInfoDialogFragment> {
        // The uid comes from the FirebaseAuth user that ApiTestSetup signed in, so the UserCenter
        // user and the request token carry the same id.
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = EditUserInfoDialogFragment()
        sheet.show(activity.supportFragmentManager, "EditUserInfoDialogFragment")
        // Runs the dialog's show transaction and its first main-thread work before callers look up
        // views.
        ShadowLooper.idleMainLooper()
        return activity to sheet
    }

    @Test
    fun pickedAvatarIsUploadedOnSave() {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val (activity, sheet) = openSheetAsAnn(uid)

        // The avatar picker hands back the cropped file as its fragment result.
        sheet.requireView().findViewById<android.view.View>(R.id.avatar).performClick()
        // Lets whatever the avatar click started settle before its result is posted.
        ShadowLooper.idleMainLooper()
        val avatar = File(activity.cacheDir, "avatar.png")
        // Writes a real 8x8 PNG so the upload carries decodable image bytes.
        avatar.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Posted on the sheet's childFragmentManager, carrying the file both as a file URI string
        // and as a plain path.
        sheet.childFragmentManager.setFragmentResult("RESULT_KEY", bundleOf("RESULT_KEY" to Uri.fromFile(avatar).toString(), "RESULT_FILE_KEY" to avatar.path))
        // The title bar's right view is the save action.
        sheet.requireView().findViewById<CommonTitleView>(R.id.common_title).getRightView().performClick()

        fun photo() = UserCenter.getInstance().currentUser.photoUrl.orEmpty()
        // Waits for any server URL first and then asserts the exact prefix with the photo as the
        // message, so a wrong URL shows up as a failure rather than a timeout.
        waitUntil { photo().startsWith(api.url()) }
        assertTrue(photo(), photo().startsWith(api.url() + "/img/photoUrl_$uid"))
    }

    @Test
    fun typedNameIsKeptWhenTheProfileIsEmittedAgain() {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val sheet = openSheetAsAnn(uid).second
        val nameInput = sheet.requireView().findViewById<EditText>(R.id.name_input)
        // Waits until the profile has been bound into the field, so the later emission is clearly
        // a second one.
        waitUntil { nameInput.text.toString() == "Ann" }

        nameInput.setText("Bob")
        // The refetch on resume (after the picker returns) emits the stored profile again.
        ViewModelProvider(sheet)[MineV3ViewModel::class.java].userInfoFlow.value =
            MineV3ViewModel.MineUserInfo(true, User().apply { id = uid; name = "Ann" })
        ShadowLooper.idleMainLooper()
        assertEquals("Bob", nameInput.text.toString())
    }
}
