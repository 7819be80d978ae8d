/*
 * Robolectric test, with native graphics, of the photo-album pack page. The nested Media provider
 * answers MediaStore queries with three image rows and serves a generated PNG for each id. The
 * test registers it next to the sticker provider, writes blank PNGs for the
 * PackHelper.EMPTY_STICKER_FILES names, and opens the page for bucket "b1". It then waits for the
 * view model to hold three photos, clicks the Compose button whose text is the add string through
 * its semantics action, and polls LocalStickerStore for a pack named "Holiday".
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import album.detail.AlbumPackDetailViewModel
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.localdb.LocalStickerStore
import com.bratelio.sticker.pack.StickerContentProvider
import com.style.sticker.R
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sticker.StickerTestConfig
import sticker.helper.PackHelper
import java.io.File
import start.root

/** Photo-album packs: an album opened from Mine ▸ Packs ▸ FromWA; "Add to WhatsApp" makes a local pack of its photos. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumPackDetailPageActivityTest {
    @get:Rule
    val services = RegisteredServices()

    /** The device's photos: three images in bucket "b1" (album "Holiday"). */
    class Media : ContentProvider() {
        override fun onCreate() = true
        // The uri, selection, arguments and sort order are ignored; there are always three rows
        // with ids 1 to 3. _ID gives the id, the bucket name gives "Holiday", and any other column
        // gives 64. For example, a projection of _ID, BUCKET_DISPLAY_NAME and WIDTH yields (1,
        // "Holiday", 64) and so on. A null projection yields only _ID.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(MediaStore.Images.Media._ID)
            val cursor = MatrixCursor(columns)
            for (id in 1..3) cursor.addRow(columns.map {
                when (it) {
                    MediaStore.Images.Media._ID -> id.toLong()
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> "Holiday"
                    else -> 64
                }
            })
            return cursor
        }
        // The last path segment is read as the photo id, so a uri ending in "/2" opens
        // photo_2.png. A segment that is not a number throws NumberFormatException.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(photo(context!!, uri.lastPathSegment!!.toInt()), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        // Writes change nothing: insert returns null, and delete and update report zero rows.
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Waits up to 15 seconds without failing; the callers assert afterwards.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun addMakesALocalPackOfTheAlbum() {
        val app: Application = ApplicationProvider.getApplicationContext()
        StickerTestConfig.install(app)
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        for (name in PackHelper.EMPTY_STICKER_FILES) {
            // Each name gets a 512x512 transparent PNG in the app's private files directory.
            app.openFileOutput(name, Context.MODE_PRIVATE).use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        // A throwaway activity calls start with bucket "b1", and the intent it sends is taken from
        // the shadow application.
        AlbumPackDetailPageActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "b1")
        val activity = Robolectric.buildActivity(AlbumPackDetailPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The provider is backed by the activity's own ViewModel store, so it returns the instance
        // the page uses.
        val viewModel = ViewModelProvider(activity)[AlbumPackDetailViewModel::class.java]
        waitFor { viewModel.photos.value.size == 3 }
        assertEquals(3, viewModel.photos.value.size)

        val add = activity.getString(R.string.add_to_whatsapp)
        // true requests the merged semantics tree, where a button's child text is merged into its
        // clickable node. first throws when no clickable node carries the add label.
        val button = root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true).first {
            it.config.contains(SemanticsActions.OnClick) && it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { t -> t.text == add }
        }
        // Calls the click action directly instead of dispatching touch events.
        button.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { LocalStickerStore.getPacks().any { it.name == "Holiday" } }
        // On failure, the message lists the names of the packs that were stored.
        assertTrue(LocalStickerStore.getPacks().map { it.name }.toString(), LocalStickerStore.getPacks().any { it.name == "Holiday" })
    }

    companion object {
        /**
         * Each photo is written once to the cache directory and reused afterwards. It is a 64x64
         * image whose red channel is 40 times the id: 40, 80 and 120 for ids 1 to 3, so the three
         * photos differ.
         */
        fun photo(context: Context, id: Int): File = File(context.cacheDir, "photo_$id.png").apply {
            if (!exists()) outputStream().use {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * id, 90, 160)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
