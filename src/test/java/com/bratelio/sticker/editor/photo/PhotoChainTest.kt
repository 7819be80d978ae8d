/*
 * Runs the photo path end to end under Robolectric with native graphics. A generated PNG goes to
 * the cut screen, whose done button starts the anim maker with the cut file's path; that file is
 * opened in the photo editor with a caption, and the editor's Next starts a save screen built with
 * Compose. The save button is found in the Compose semantics tree by its test tag and clicked
 * through its OnClick action. The EditorSaveActivity this starts must carry a non-empty sticker
 * file that is also listed among the recent new stickers. Each step reads the next intent from the
 * previous activity's shadow and starts it with Launch.start.
 */
package com.bratelio.sticker.editor.photo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.LocalApiServerRule
import start.Launch
import start.textView
import start.root
import sticker.helper.LocalStickerHelper
import java.io.File

/** Photo chain: the cut screen cuts the photo out, the editor writes a caption on it, the save screen makes it a sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoChainTest {
    @get:Rule
    val api = LocalApiServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun cutEditAndSaveMakeASticker() {
        val photo = File(app.cacheDir, "photo.png")
        // The colour is an ARGB literal with alpha FF, so the image is fully opaque; toInt() is
        // needed because 0xFF3366CC is above Int.MAX_VALUE and so is a Long literal.
        photo.outputStream().use { out ->
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        // A plain activity to call PhotoCutActivity.launch from, whose started intent is then read
        // from its shadow.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        PhotoCutActivity.launch(home, Uri.fromFile(photo))
        val cut = Launch.start(shadowOf(home).nextStartedActivity)
        // Waits for both the done view and an enabled Next; findViewById gives null until the cut
        // view is in place.
        Launch.waitUntil { cut.findViewById<View>(R.id.cut_done) != null && textView(cut, "Next").isEnabled }
        cut.findViewById<View>(R.id.cut_done).performClick()
        val maker = shadowOf(cut).nextStartedActivity
        assertEquals(AnimMakerActivity::class.java.name, maker.component!!.className)
        // The path extra is a URI string; its path part is the file the cut wrote.
        val cutPath = Uri.parse(maker.getStringExtra("path")).path!!
        assertTrue(File(cutPath).exists())

        // The editor is opened on the cut file directly, not through the anim maker.
        val editor = Launch.start(Intent(app, PhotoEditorActivity::class.java).putExtra("photo_url", Uri.fromFile(File(cutPath)).toString()))
        editor.findViewById<EditText>(R.id.edit_caption).setText("hello")
        textView(editor, "Next").performClick()
        // peek leaves the intent in the queue, so the next line can still take it.
        Launch.waitUntil { shadowOf(editor).peekNextStartedActivity() != null }
        val save = Launch.start(shadowOf(editor).nextStartedActivity)
        assertEquals("editor", save.intent.getStringExtra("portal"))

        // Waits until the button exists and has no Disabled property; == false is false both while
        // the node is missing and while it is disabled.
        Launch.waitUntil { saveButton(save)?.config?.contains(SemanticsProperties.Disabled) == false }
        // Calls the button's OnClick semantics action directly, since a Compose button has no View
        // to performClick on.
        saveButton(save)!!.config[SemanticsActions.OnClick].action!!.invoke()
        Launch.waitUntil { shadowOf(save).peekNextStartedActivity() != null }
        val next = shadowOf(save).nextStartedActivity
        assertEquals(EditorSaveActivity::class.java.name, next.component!!.className)
        // data names files under filesDir; the first is the new sticker.
        val sticker = next.getStringArrayListExtra("data")!![0]
        assertTrue(File(app.filesDir, sticker).length() > 0)
        assertTrue(LocalStickerHelper.getRecentNewStickerArray().contains(sticker))
    }

    /**
     * Takes the Compose owner of the decor view, or null before content is set, and searches the
     * merged semantics nodes for the tag photo_save; the containment check comes first because
     * reading a missing key from a semantics configuration throws.
     */
    private fun saveButton(activity: Activity) = root(activity.window.decorView)?.semanticsOwner
        ?.getAllSemanticsNodes(true)?.firstOrNull { SemanticsProperties.TestTag in it.config && it.config[SemanticsProperties.TestTag] == "photo_save" }
}
