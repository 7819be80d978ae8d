/*
 * Two view-model tests over local sticker data. TalraRoViewModelTest registers
 * StickerContentProvider, writes a 512x512 PNG for each name in PackHelper.EMPTY_STICKER_FILES,
 * and creates two packs, one of which it removes from LocalStickerStore. It then expects each
 * PackType to list one pack. MineStickerViewModelTest writes three one-byte files, records four
 * names as downloaded and one as DIY, and expects the download tab to list "b" then "a". Both
 * tests call fetch and poll the main looper until loading ends or ten seconds pass.
 */
package app.mine

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import app.localdb.LocalStickerStore
import com.bratelio.sticker.pack.StickerContentProvider
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sticker.StickerTestConfig
import sticker.helper.PackHelper

/** Mine ▸ Packs: packs made here are "Created", the other local packs are "Download". */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TalraRoViewModelTest {
    @get:Rule
    val services = RegisteredServices()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StickerTestConfig.install(context)
        // The provider is registered under the test config's authority, so pack reads through it
        // reach StickerContentProvider.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        // A blank 512x512 PNG is written into private app files for each name in
        // EMPTY_STICKER_FILES, before any pack is created.
        for (name in PackHelper.EMPTY_STICKER_FILES) {
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            context.openFileOutput(name, Context.MODE_PRIVATE).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun names(type: PackType): List<String> {
        // Each call builds a new model of the given type, so the two lists are fetched separately.
        val model = TalraRoViewModel(type)
        model.fetch()
        val end = System.currentTimeMillis() + 10_000
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } while (model.loading.value && System.currentTimeMillis() < end)
        // The packs list is read as it stands, even if the deadline ended the wait first.
        return model.packs.value.map { it.name }
    }

    @Test
    fun createdAndDownloadedPacksAreListedApart() {
        PackHelper.createLocalPack("Mine", "me", false)
        val other = PackHelper.createLocalPack("From the store", "someone", false)
        // A pack the app did not make has no entry in the app's own store.
        LocalStickerStore.deletePack(other.identifier)

        // "Mine" still has its LocalStickerStore entry, so it is listed as CREATE. "From the
        // store" lost its entry, so it is listed as DOWNLOAD.
        assertEquals(listOf("Mine"), names(PackType.CREATE))
        assertEquals(listOf("From the store"), names(PackType.DOWNLOAD))
    }
}

/** Mine ▸ Stickers ▸ Download: the stored names whose files are still there, newest first. */
@RunWith(RobolectricTestRunner::class)
class MineStickerViewModelTest {
    @get:Rule
    val services = RegisteredServices()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun downloadListSkipsMissingFilesAndDiyStickers() {
        StickerTestConfig.install(context)
        // Files exist for "a", "b" and "diy", each holding one byte; no file is written for
        // "gone".
        for (name in listOf("a", "b", "diy")) context.openFileOutput("$name.webp", Context.MODE_PRIVATE).use { it.write(1) }
        // The stored order is "a", "gone", "b", "diy".
        prefs.Preferences.getInstance().addToArray("OnlineStickersDownloaded", "a", "gone", "b", "diy")
        // Recording "diy" as a DIY download excludes it from this list.
        prefs.Preferences.getInstance().addToArray("OnlineDIYDownloaded", "diy")

        val model = MineStickerViewModel(MineTabType.DOWNLOAD)
        model.fetch()
        val end = System.currentTimeMillis() + 10_000
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } while ((model.loading.value || model.stickers.value.isEmpty()) && System.currentTimeMillis() < end)

        // From "a", "gone", "b", "diy", dropping "gone" (no file) and "diy" (DIY) leaves "a", "b".
        // Reversed for newest first, that gives "b", "a".
        assertEquals(listOf("b", "a"), model.stickers.value.map { it.id })
    }
}
