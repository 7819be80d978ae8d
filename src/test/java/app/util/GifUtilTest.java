/*
 * Checks GifUtil on animated GIFs built in memory with the JDK's ImageIO GIF writer, then decodes
 * the WebP it returns with Fresco's WebPImage. The gif helper writes one solid-colour frame per
 * argument. The crop is therefore checked through the result's size and frame count, while the
 * colour of a given frame shows that frames keep their order. Input that fails GifUtil.isGif is
 * expected to give null from cropGifToWebp rather than an exception. AppContext is initialised
 * with the application context before each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.animated.webp.WebPImage;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import app.AppContext;

/** Crop of an animated GIF (uCrop's animated path): every frame is cropped and re-encoded as WebP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifUtilTest {

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    /** A GIF of one solid colour per frame, 10 ms per frame. */
    private static byte[] gif(int width, int height, int... rgbs) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // No stream metadata is given; each frame is then appended with its own image
            // metadata.
            writer.prepareWriteSequence(null);
            for (int rgb : rgbs) {
                // TYPE_INT_RGB has no alpha, so colours are passed as 0xRRGGBB.
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
                }
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
                String format = metadata.getNativeMetadataFormatName();
                // getAsTree hands back a separate tree, so the edits below only take effect once
                // setFromTree writes it back.
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays count hundredths of a second, so 1 gives the 10 ms per frame the
                // helper promises.
                control.setAttribute("delayTime", "1");
                control.setAttribute("disposalMethod", "none");
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, metadata), param);
            }
            // Ending the sequence finishes the GIF before the stream closes and the bytes are
            // read.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    @Test
    public void eachFrameIsCroppedToTheCropRectangle() throws Exception {
        byte[] source = gif(40, 20, 0xFF0000, 0x0000FF);
        assertTrue(GifUtil.isGif(source));
        // The right half of the 40x20 image, at scale 1.
        ImageState state = new ImageState(new RectF(20, 0, 40, 20), new RectF(0, 0, 40, 20), 1f, 0f);
        // The 512 by 512 limits are above the 20 by 20 crop, and the result is expected to keep
        // that crop's size.
        CropParameters params = new CropParameters(512, 512, Bitmap.CompressFormat.PNG, 100, "in", "out", new ExifInfo(0, 0, 0));

        byte[] webp = GifUtil.INSTANCE.cropGifToWebp(source, state, params);

        WebPImage result = WebPImage.createFromByteArray(webp, null);
        assertEquals(2, result.getFrameCount());
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
        Bitmap second = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Each frame is one solid colour, so blue at the centre shows that the second frame is the
        // blue one, not which half was kept.
        result.getFrame(1).renderInto(20, 20, second);
        assertEquals(Color.BLUE, second.getPixel(10, 10));
    }

    @Test
    public void bytesThatAreNoGifGiveNull() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 0, 0, 0};
        assertFalse(GifUtil.isGif(png));
        ImageState state = new ImageState(new RectF(0, 0, 10, 10), new RectF(0, 0, 10, 10), 1f, 0f);
        CropParameters params = new CropParameters(512, 512, Bitmap.CompressFormat.PNG, 100, "in", "out", new ExifInfo(0, 0, 0));
        assertNull(GifUtil.INSTANCE.cropGifToWebp(png, state, params));
    }
}
