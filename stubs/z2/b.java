// Stand-in for Fresco's animated-base AnimatedImageCompositor (obfuscated z2.b): a(i, bitmap) draws
// frame i of a GIF as it shows on the whole canvas, i.e. frames 0..i over each other, each earlier
// frame disposed of as its disposal mode says (kept, cleared to transparent, or restored to what
// was there before it).
package z2;

import android.graphics.Bitmap;

import com.facebook.animated.gif.GifFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class b {

    private final h3.a_2 backend;

    public b(x2.d_2 callback, h3.a_2 backend) {
        this.backend = backend;
    }

    public void a(int frameNumber, Bitmap bitmap) {
        AnimatedImage image = backend.getImage();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] canvas = new int[width * height];
        for (int i = 0; i <= frameNumber; i++) {
            AnimatedImageFrame frame = image.getFrame(i);
            int fx = 0, fy = 0, disposal = 0;
            int fw = width, fh = height;
            if (frame instanceof GifFrame) {
                GifFrame gif = (GifFrame) frame;
                fx = gif.getXOffset();
                fy = gif.getYOffset();
                fw = gif.getWidth();
                fh = gif.getHeight();
                disposal = gif.getDisposalMode();
            }
            int[] before = disposal == GifFrame.DISPOSE_TO_PREVIOUS ? canvas.clone() : null;
            Bitmap frameBitmap = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
            frame.renderFrame(fw, fh, frameBitmap);
            int[] pixels = new int[fw * fh];
            frameBitmap.getPixels(pixels, 0, fw, 0, 0, fw, fh);
            for (int y = 0; y < fh && fy + y < height; y++) {
                for (int x = 0; x < fw && fx + x < width; x++) {
                    int p = pixels[y * fw + x];
                    if ((p >>> 24) != 0) canvas[(fy + y) * width + fx + x] = p;
                }
            }
            if (i == frameNumber) break;
            if (disposal == GifFrame.DISPOSE_TO_BACKGROUND) {
                for (int y = fy; y < fy + fh && y < height; y++) {
                    for (int x = fx; x < fx + fw && x < width; x++) canvas[y * width + x] = 0;
                }
            } else if (before != null) {
                canvas = before;
            }
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        bitmap.setPixels(canvas, 0, width, 0, 0, w, h);
    }
}
