package sticker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.AppContext;
import app.core.StickerConfig;
import server.LocalApiServerRule;
import start.Launch;

/**
 * The launch copies the bundled placeholder stickers (assets/stickers), so a new local pack
 * has its tray and stickers and the pack lists load it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultStickersTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void newLocalPackAfterLaunchIsListedWithItsPlaceholders() {
        Launch.follow(Launch.launcher(), StyleActivity.class);
        StickerPack created = PackHelper.createLocalPack("Weekend", "me", false);

        List<StickerPack> packs = PackHelper.loadPacks(false, true);
        assertEquals(1, packs.size());
        assertEquals(created.getIdentifier(), packs.get(0).getIdentifier());
        File files = AppContext.get().getFilesDir();
        assertEquals(96, BitmapFactory.decodeFile(new File(files, packs.get(0).getTrayImageFile()).getPath()).getWidth());
        for (Sticker sticker : packs.get(0).getStickers()) {
            assertEquals(512, BitmapFactory.decodeFile(new File(files, sticker.getImageFileName()).getPath()).getWidth());
        }
        assertTrue(new File(files, "sticker_wa_00caaa99d2d2a000.webp").isFile());
    }

    @Test
    public void aDeletedDefaultStickerStaysDeletedAtTheNextStart() {
        Launch.follow(Launch.launcher(), StyleActivity.class);
        String sticker = StickerConfig.stickerFileNames[0];
        assertTrue(LocalStickerHelper.isLocalSticker(sticker));
        LocalStickerHelper.deleteLocalSticker(sticker);

        PackHelper.copyDefaultStickers();
        assertFalse(LocalStickerHelper.isLocalSticker(sticker));
    }
}
