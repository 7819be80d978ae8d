/*
 * Builds GarroBexViewModel directly and fills its selectedItems with gallery entities. It checks
 * what getSelectedStickers, isSelectedAnimated and updatePackIfSet make of them. The editing test
 * also registers the sticker provider and writes image files, since the stored pack is fetched
 * back through StickerPackLoader.
 */
package com.bratelio.sticker.pack.update.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.gallery.GalleryEntity
import app.sticker.entity.EntityType
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pojo.Sticker
import kotlinx.coroutines.runBlocking
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sticker.StickerTestConfig
import sticker.helper.PackHelper
import java.io.File

/** Make-pack sheet: the selection of the sheet's pages becomes the pack's stickers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GarroBexViewModelTest {
    @get:Rule
    val services = RegisteredServices()

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext())
    }

    private fun local(name: String, bytes: Int, animated: Boolean = false): LocalStickerEntity {
        // Writes a file of the given number of zero bytes and wraps its file uri, so a sticker's
        // size can be checked against the file length.
        val file = File(AppContext.getContext().filesDir, name)
        file.writeBytes(ByteArray(bytes))
        return LocalStickerEntity(Uri.fromFile(file), name, animated)
    }

    @Test
    fun selectedStickersLeaveOutDownloadsAndRepeatedFiles() = runBlocking {
        val vm = GarroBexViewModel()
        val a = local("a.webp", 10)
        val b = local("b.webp", 20)
        // The fourth entity is a new object for a.webp with the same size. The downloading entity
        // with an empty uri sits between a and b.
        vm.selectedItems.value = listOf(
            GalleryEntity(EntityType.STICKER, a),
            GalleryEntity(EntityType.STICKER, LocalDownLoadingStickerEntity(Uri.EMPTY, "c", false)),
            GalleryEntity(EntityType.STICKER, b),
            GalleryEntity(EntityType.STICKER, local("a.webp", 10)),
        )

        val stickers = vm.getSelectedStickers()

        // Only a and b stay, in selection order: the downloading entity and the repeated a.webp
        // are dropped, and b's size of 20 comes from its file.
        assertEquals(listOf("a.webp", "b.webp"), stickers.map { it.imageFileName })
        assertEquals(20L, stickers[1].size)
        // Selecting mode is off once the stickers have been taken.
        assertFalse(vm.selectingState.value)
    }

    @Test
    fun theFirstSelectedItemDecidesWhetherTheSelectionIsAnimated() {
        val vm = GarroBexViewModel()
        // An empty selection counts as not animated.
        assertFalse(vm.isSelectedAnimated())
        vm.selectedItems.value = listOf(
            GalleryEntity(EntityType.STICKER, local("anim.webp", 5, animated = true)),
            GalleryEntity(EntityType.STICKER, local("still.webp", 5)),
        )
        // The first item is animated and the second is not, and the answer follows the first.
        assertTrue(vm.isSelectedAnimated())
    }

    @Test
    fun editingAPackPutsTheNewStickersFirstAndSkipsOnesItHolds() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StickerTestConfig.install(context)
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        // Under the class's native graphics mode, compress writes real PNG data. So each named
        // file, including PackHelper.EMPTY_STICKER_FILES, is a 512 by 512 image.
        val image = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        (PackHelper.EMPTY_STICKER_FILES + listOf("a.webp", "b.webp", "c.webp")).forEach { name ->
            context.openFileOutput(name, Context.MODE_PRIVATE).use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pack = PackHelper.createLocalPack("Trip", "me", false)
        // The pack already holds a and b. The selection adds c, which the pack lacks, and a, which
        // it holds.
        pack.stickers = listOf(Sticker("a.webp"), Sticker("b.webp"))
        val vm = GarroBexViewModel()
        vm.stickerPack = pack
        vm.selectedItems.value = listOf(
            GalleryEntity(EntityType.STICKER, LocalStickerEntity(Uri.EMPTY, "c.webp", false)),
            GalleryEntity(EntityType.STICKER, LocalStickerEntity(Uri.EMPTY, "a.webp", false)),
        )

        vm.updatePackIfSet(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())

        val expected = listOf("c.webp", "b.webp", "a.webp")
        // c comes first and a appears once, after b, both in the pack object and in the copy
        // fetched back from the provider.
        assertEquals(expected, pack.stickers.map { it.imageFileName })
        val saved = StickerPackLoader.fetchStickerPack(context, pack.identifier)
        assertEquals(expected, saved.stickers.map { it.imageFileName })
    }
}
