/*
 * Checks BitmapUtils on real Android bitmaps, using Robolectric's native graphics mode so that
 * pixels and WebP encoding are actually computed. scaleToSticker is expected to fit a wide image
 * into a transparent-padded 512 by 512 square and recycle its input. compress is expected to write
 * output that fits a kilobyte limit.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void scaleToStickerLetterboxesWideImageInto512Square() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);

        Bitmap sticker = BitmapUtils.scaleToSticker(wide);

        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        // 200x100 scales to 512x256, centred: rows 128..383 are drawn, the bands above and below stay clear
        assertEquals(Color.RED, sticker.getPixel(256, 256));
        assertEquals(0, Color.alpha(sticker.getPixel(256, 60)));
        assertEquals(0, Color.alpha(sticker.getPixel(256, 450)));
        // The source bitmap is recycled by scaleToSticker, so callers must not use it afterwards.
        assertTrue(wide.isRecycled());
    }

    @Test
    public void compressStepsQualityDownUntilWithinLimit() throws Throwable {
        Bitmap noise = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // Random opaque noise compresses badly, and the fixed seed makes the sizes repeat from run
        // to run.
        Random random = new Random(7);
        int[] pixels = new int[512 * 512];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        noise.setPixels(pixels, 0, 512, 0, 0, 512, 512);
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.WEBP, 100, full);
        // The limit is half the size reached at quality 100, so compress cannot meet it at full
        // quality.
        float limitKb = full.size() / 1024f / 2;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapUtils.compress(noise, out, limitKb);

        assertTrue(out.size() > 0);
        assertTrue(out.size() / 1024f <= limitKb);
    }
}
