/*
 * Writes three small files into app storage and registers them as local stickers, together with a
 * fourth key that has no file. It then checks which stickers getLocalStickers puts in
 * localStickers for three argument sets. The first two files have a plain WebP header. The third's
 * header carries the animation chunk.
 */
package app.sticker.wa

import androidx.test.core.app.ApplicationProvider
import app.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sticker.helper.LocalStickerHelper
import java.io.File

/** Make-pack sheet, local page: which of the user's stickers are offered. */
@RunWith(RobolectricTestRunner::class)
class LocalGarroBexViewModelTest {

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        val dir = AppContext.getContext().filesDir
        File(dir, "old.webp").writeText("RIFF0000WEBPVP8 static")
        File(dir, "new.webp").writeText("RIFF0000WEBPVP8 static")
        File(dir, "moving.webp").writeText("RIFF0000WEBPVP8XANIM")
        listOf("old.webp", "new.webp", "moving.webp", "gone.webp").forEach {
            // gone.webp is registered without a file, and none of the expected lists include it.
            LocalStickerHelper.addLocalStickerKey(it)
        }
    }

    @Test
    fun forAPackOnlyStickersOfItsKindThatItLacksAreOffered() = runBlocking {
        val vm = LocalGarroBexViewModel()

        // With (true, false) and old.webp passed as already present, only new.webp is offered. The
        // animated file, the listed file and the missing one are left out.
        vm.getLocalStickers(true, false, listOf("old.webp"))
        assertEquals(listOf("new.webp"), vm.localStickers.value.map { it.id })

        vm.getLocalStickers(true, true, emptyList())
        // With (true, true) and nothing present, only the animated sticker is offered.
        assertEquals(listOf("moving.webp"), vm.localStickers.value.map { it.id })

        // With false first, all three stickers that have files come back. They are compared as a
        // set, so their order is free.
        vm.getLocalStickers(false, false, emptyList())
        assertEquals(setOf("old.webp", "new.webp", "moving.webp"), vm.localStickers.value.map { it.id }.toSet())
    }
}
