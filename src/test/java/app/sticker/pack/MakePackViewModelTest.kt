/*
 * Drives MakePackViewModel.generatePack over the sticker content provider registered with the test
 * config's authority. Image files are written to app storage first. One test sets three stickers
 * and clears canGenerate. It checks the emitted pack keeps the name and sticker order and can be
 * loaded back through PackHelper. The other checks that null is emitted while canGenerate is not
 * set to false, and again with only two stickers.
 */
package app.sticker.pack

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pojo.Sticker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sticker.StickerTestConfig
import sticker.helper.PackHelper

/** Create local pack (MakePackActivity): the picked stickers become a pack in the sticker provider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MakePackViewModelTest {
    @get:Rule
    val services = RegisteredServices()

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        StickerTestConfig.install(context)
        // Registers the provider under the authority the test config uses, so content calls to
        // that authority reach this instance.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        (PackHelper.EMPTY_STICKER_FILES + listOf("s1.webp", "s2.webp", "s3.webp")).forEach {
            writeImage(context, it)
        }
    }

    private fun writeImage(context: Context, name: String) {
        // A 512x512 solid-colour bitmap saved as PNG, which ignores the quality value. The file
        // keeps whatever name it is given, .webp included.
        val bitmap = android.graphics.Bitmap.createBitmap(512, 512, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF3366CC.toInt())
        context.openFileOutput(name, Context.MODE_PRIVATE).use {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun threePickedStickersMakeASavedPack() = runBlocking {
        val vm = MakePackViewModel()
        vm.stickers = listOf(Sticker("s1.webp"), Sticker("s2.webp"), Sticker("s3.webp"))
        // Clearing canGenerate is what lets generatePack emit a pack here; the second test gets
        // null while it is left alone.
        vm.canGenerate = false

        val pack = vm.generatePack("Trip").first()!!

        assertEquals("Trip", pack.name)
        assertEquals(listOf("s1.webp", "s2.webp", "s3.webp"), pack.stickers.map { it.imageFileName })
        // single fails if no loaded pack, or more than one, carries the new pack's identifier.
        val saved = PackHelper.loadPacks(false, true).single { it.identifier == pack.identifier }
        assertEquals(3, saved.stickers.size)
    }

    @Test
    fun noPackWithoutTheSheetsAnswerOrWithFewerThanThreeStickers() = runBlocking {
        val vm = MakePackViewModel()
        vm.stickers = listOf(Sticker("s1.webp"), Sticker("s2.webp"), Sticker("s3.webp"))
        // canGenerate is untouched at this point, so this null comes from the flag, not from the
        // sticker count.
        assertNull(vm.generatePack("Trip").first())

        vm.canGenerate = false
        vm.stickers = listOf(Sticker("s1.webp"), Sticker("s2.webp"))
        // With the flag cleared, two stickers still give null, while three gave a pack above.
        assertNull(vm.generatePack("Trip").first())
    }
}
