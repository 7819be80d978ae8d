/*
 * Exercises local sticker packs under Robolectric with native graphics. setUp registers the
 * sticker content provider and writes real PNG files for the names in
 * PackHelper.EMPTY_STICKER_FILES, and each test then builds packs through PackHelper. One test
 * reads packs back through loadPacks; the other breaks freshly built packs and expects
 * StickerPackValidator to throw IllegalStateException for each fault.
 */
package sticker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackValidator;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import sticker.StickerTestConfig;

/**
 * A local pack is saved into the sticker provider and listed again; the validator checks it
 * before it is offered to a messenger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackHelperTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;

    /**
     * Writes a size by size ARGB_8888 bitmap filled with one opaque colour as a PNG into the app's
     * private files directory. PNG is lossless, so the quality of 100 has no effect. It is
     * package-visible and static so that WhatsAppHelperTest can reuse it.
     */
    static void writeImage(Context context, String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        // Registers the provider with Robolectric under the test authority, so content calls on
        // that authority reach it.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // Each name gets a 512 by 512 image, so files by those names exist before any pack is
        // built.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            writeImage(context, name, 512);
        }
    }

    @Test
    public void createdPackIsListed() {
        StickerPack created = PackHelper.createLocalPack("Weekend", "me", false);
        List<StickerPack> packs = PackHelper.loadPacks(false, true);
        assertEquals(1, packs.size());
        assertEquals(created.getIdentifier(), packs.get(0).getIdentifier());
        assertEquals("Weekend", packs.get(0).getName());
        // A freshly created local pack holds three stickers.
        assertEquals(3, packs.get(0).getStickers().size());
    }

    @Test
    public void validatorRejectsTooFewStickersAndMissingFiles() throws Exception {
        StickerPack pack = PackHelper.createLocalPack("Small", "me", false);
        // remove(int) drops the sticker at index 2, leaving two, which the validator must refuse.
        pack.getStickers().remove(2);
        assertThrows(IllegalStateException.class, () -> StickerPackValidator.verifyStickerPack(context, pack));

        StickerPack other = PackHelper.createLocalPack("Missing", "me", false);
        // No file named not_there.webp is ever written, so this entry points at nothing.
        other.getStickers().set(0, new Sticker("not_there.webp"));
        assertThrows(IllegalStateException.class, () -> StickerPackValidator.verifyStickerPack(context, other));

        try (FileOutputStream out = context.openFileOutput("big.webp", Context.MODE_PRIVATE)) {
            // This writes 150 × 1024 = 153,600 bytes, and the validator is expected to reject a
            // pack that uses this file.
            out.write(new byte[150 * 1024]);
        }
        StickerPack big = PackHelper.createLocalPack("Big", "me", false);
        big.getStickers().set(0, new Sticker("big.webp"));
        assertThrows(IllegalStateException.class, () -> StickerPackValidator.verifyStickerPack(context, big));
    }
}
