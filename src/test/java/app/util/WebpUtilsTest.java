/*
 * Checks how WebpUtils turns images into animated WebP stickers, using Robolectric's native
 * graphics and decoding the results with Fresco's WebPImage. A still PNG is expected to become a
 * two-frame, 512 pixel animation that decodeMixStickerFrame reads back from a file. Animations
 * from libwebp are expected to be rescaled to 512. Where their frames are shorter than 8 ms, they
 * are expected to be thinned by dropping frames, or rejected with WebpEncodeException when
 * thinning cannot reach that.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.animated.webp.WebPImage;
import com.google.webp.libwebp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebpUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds 64 by 64 frames alternating red and blue, in the Object array that WebPEncodeAnim
     * takes.
     */
    private static Object[] frames(int count) {
        Object[] frames = new Object[count];
        for (int i = 0; i < count; i++) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            frames[i] = b;
        }
        return frames;
    }

    @Test
    public void staticImageBecomesTwoFrameMixStickerThatDecodesBack() throws Exception {
        Bitmap still = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        still.compress(Bitmap.CompressFormat.PNG, 100, png);

        byte[] anim = WebpUtils.scaleStaticToAnimWebp(png.toByteArray());

        WebPImage image = WebPImage.createFromByteArray(anim, null);
        assertEquals(2, image.getFrameCount());
        // The first frame lasts 8 ms, the minimum that the rejection message names.
        assertEquals(8, image.getFrame(0).getDuration());
        assertEquals(512, image.getWidth());
        // decodeMixStickerFrame reads from a path, so the bytes go to a temporary file first.
        File file = tmp.newFile("mix.webp");
        Files.write(file.toPath(), anim);
        Bitmap frame = WebpUtils.decodeMixStickerFrame(file.getAbsolutePath());
        assertNotNull(frame);
        assertEquals(512, frame.getWidth());
        assertEquals(Color.GREEN, frame.getPixel(10, 10));
    }

    @Test
    public void tooShortFramesAreThinnedToAtLeast8ms() throws Exception {
        // 10 frames over 50 ms (5 ms each): every second frame is kept, 5 frames of 10 ms
        byte[] source = libwebp.WebPEncodeAnim(frames(10), 50, 64, 64, 100);

        // scaleAnimWebp gets the temporary folder's path along with the bytes.
        byte[] out = WebpUtils.scaleAnimWebp(tmp.getRoot().getAbsolutePath(), source);

        WebPImage image = WebPImage.createFromByteArray(out, null);
        assertEquals(5, image.getFrameCount());
        assertEquals(10, image.getFrame(0).getDuration());
        assertEquals(512, image.getHeight());
    }

    @Test
    public void framesThatCannotBeThinnedEnoughAreRejected() {
        // 4 frames over 16 ms would need a stride of 3, more than half the frames
        byte[] source = libwebp.WebPEncodeAnim(frames(4), 16, 64, 64, 100);
        try {
            WebpUtils.scaleAnimWebp(tmp.getRoot().getAbsolutePath(), source);
            // Reached only if no exception was thrown; the caught message must match exactly.
            fail();
        } catch (WebpUtils.WebpEncodeException expected) {
            assertEquals("Animated stickers must have frames with minimum duration of 8ms", expected.getMessage());
        }
    }
}
