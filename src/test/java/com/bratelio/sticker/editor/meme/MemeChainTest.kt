/*
 * Drives the meme editor under Robolectric with native graphics. In the first test a template
 * parsed by Gson, whose image lives on the local API server, is opened, its two text fields are
 * filled, and Done leads to a save activity whose save fragment must carry the template id and the
 * file of a new sticker. The second test clears the stored template keys from AppContext and
 * expects the editor to load an image and enable Done by itself. The third stops the save activity
 * while a large photo is being saved and then waits for its save step. Each started intent is
 * turned into a running activity with Launch.start, and saveStep looks one level into child
 * fragment managers for EditorSaveFragment.
 */
package com.bratelio.sticker.editor.meme

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import com.bratelio.sticker.moudle.maker.result.EditorSaveFragment
import com.bratelio.sticker.pojo.OnlineSticker
import com.google.gson.Gson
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
import sticker.helper.LocalStickerHelper
import java.io.File
import java.io.FileOutputStream

/**
 * Meme chain: a template opened in the meme editor gets its lines and is saved as a sticker of that
 * template; opened with no template, the editor shows the default one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemeChainTest {
    @get:Rule
    val api = LocalApiServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun editedTemplateIsSavedAsASticker() {
        // The original URL points at the local API server rule, so the editor's image request is
        // served inside the test.
        val template = Gson().fromJson("""{"id":"m1","templateId":"m1","isTemplate":1,"original":"${api.url()}/img/m1.png"}""",
            OnlineSticker::class.java)
        MemeEditorActivity.start(app, template)
        // The editor was started from the application context, so its intent is read from the
        // app's shadow, not an activity's.
        val editor = Launch.start(shadowOf(app).nextStartedActivity)
        // Done is awaited as enabled before the text is typed in, so the template has been taken
        // in by then.
        Launch.waitUntil { textView(editor, "Done").isEnabled }
        editor.findViewById<EditText>(R.id.meme_top_text).setText("top")
        editor.findViewById<EditText>(R.id.meme_bottom_text).setText("bottom")
        textView(editor, "Done").performClick()

        // The save screen is started by the editor activity; the cast is what saveStep takes.
        val save = Launch.start(shadowOf(editor).nextStartedActivity) as FragmentActivity
        assertEquals("m1", save.intent.getStringExtra("photo_template_id"))
        // The save fragment is added later, inside a child fragment manager, so poll for it.
        Launch.waitUntil { saveStep(save) != null }
        val args = saveStep(save)!!.requireArguments()
        assertEquals(listOf("m1"), args.getStringArrayList("templateIds"))
        // data holds file names under filesDir; the first must be a non-empty file and be listed
        // among the recent new stickers.
        val sticker = args.getStringArrayList("data")!![0]
        assertTrue(File(app.filesDir, sticker).length() > 0)
        assertTrue(LocalStickerHelper.getRecentNewStickerArray().contains(sticker))
    }

    @Test
    fun openedWithoutATemplateShowsTheDefaultOne() {
        // Both keys are removed so that a template stored by an earlier test is not used.
        AppContext.remove("meme_template")
        AppContext.remove("meme_template_id")
        val editor = Launch.start(Intent(app, MemeEditorActivity::class.java))
        // ?. because the view or its drawable may be missing until the default template has
        // loaded.
        Launch.waitUntil { editor.findViewById<ImageView>(R.id.meme_template)?.drawable != null }
        assertTrue(textView(editor, "Done").isEnabled)
    }

    @Test
    fun leavingWhileThePhotoIsSavedDoesNotCrash() {
        val photo = File(app.cacheDir, "leave.png")
        FileOutputStream(photo).use {
            // 1024 × 1024 pixels × 4 bytes = 4 MiB before PNG compression.
            Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val intent = Intent(app, MemeSaveActivity::class.java).putExtra("photo_url", Uri.fromFile(photo).toString())
            .putExtra("photo_template_id", "m1").putStringArrayListExtra("photo_tags", arrayListOf())
        // the user sends the app to the background while the photo is still being saved
        val save = Robolectric.buildActivity(MemeSaveActivity::class.java, intent).create().start().stop().get()
        // The test passes if the save step still appears after stop(), with no exception on the
        // way.
        Launch.waitUntil { saveStep(save) != null }
    }

    /**
     * Searches only the children of top-level fragments, one level down, and returns null until an
     * EditorSaveFragment is there.
     */
    private fun saveStep(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.firstOrNull { it is EditorSaveFragment }
}
