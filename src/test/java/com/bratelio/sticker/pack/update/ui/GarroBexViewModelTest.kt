package com.bratelio.sticker.pack.update.ui

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.gallery.GalleryEntity
import app.sticker.entity.EntityType
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Make-pack sheet: the selection of the sheet's pages becomes the pack's stickers. */
@RunWith(RobolectricTestRunner::class)
class GarroBexViewModelTest {

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext())
    }

    private fun local(name: String, bytes: Int, animated: Boolean = false): LocalStickerEntity {
        val file = File(AppContext.getContext().filesDir, name)
        file.writeBytes(ByteArray(bytes))
        return LocalStickerEntity(Uri.fromFile(file), name, animated)
    }

    @Test
    fun selectedStickersLeaveOutDownloadsAndRepeatedFiles() = runBlocking {
        val vm = GarroBexViewModel()
        val a = local("a.webp", 10)
        val b = local("b.webp", 20)
        vm.selectedItems.value = listOf(
            GalleryEntity(EntityType.STICKER, a),
            GalleryEntity(EntityType.STICKER, LocalDownLoadingStickerEntity(Uri.EMPTY, "c", false)),
            GalleryEntity(EntityType.STICKER, b),
            GalleryEntity(EntityType.STICKER, local("a.webp", 10)),
        )

        val stickers = vm.getSelectedStickers()

        assertEquals(listOf("a.webp", "b.webp"), stickers.map { it.imageFileName })
        assertEquals(20L, stickers[1].size)
        assertFalse(vm.selectingState.value)
    }

    @Test
    fun theFirstSelectedItemDecidesWhetherTheSelectionIsAnimated() {
        val vm = GarroBexViewModel()
        assertFalse(vm.isSelectedAnimated())
        vm.selectedItems.value = listOf(
            GalleryEntity(EntityType.STICKER, local("anim.webp", 5, animated = true)),
            GalleryEntity(EntityType.STICKER, local("still.webp", 5)),
        )
        assertTrue(vm.isSelectedAnimated())
    }
}
