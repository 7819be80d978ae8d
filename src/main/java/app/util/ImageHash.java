package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Difference hash of an image: 64 bits, one per neighbouring pixel pair of a 9x8 grey copy,
 * as 16 hex digits. Near-identical images get equal or close hashes.
 */
public final class ImageHash {

    private ImageHash() {
    }

    public static String perceptualHash(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long bits = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                bits <<= 1;
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) bits |= 1;
            }
        }
        if (small != bitmap) small.recycle();
        return String.format("%016x", bits);
    }

    public static String fingerPrintByPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        String hash = perceptualHash(bitmap);
        bitmap.recycle();
        return hash;
    }

    private static int grey(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
