/*
 * Helpers for an activity's window and for display values. blurBackground snapshots the decor view
 * and hands the bitmap to applyBlur. applyBlur crops off the navigation bar, shrinks the image
 * twelvefold around the target view's position, stack-blurs the small copy in place and sets it as
 * the target's background. The remaining methods set the light status bar flag, bucket counts into
 * short labels and read dimensions through the app-wide context.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.DimenRes;

import app.AppContext;
import com.calrolin.common.utils.IoUtils;
import app.util2.Logger;

public class DisplayUtils {
    public static void blurBackground(Activity activity, View target) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        // The cached bitmap is read here, before the cache is switched off again on the next line.
        applyBlur(activity, view.getDrawingCache(), target);
        view.setDrawingCacheEnabled(false);
    }

    private static void applyBlur(Activity activity, Bitmap image, View target) {
        int sampleFactor = 12;
        int radius = 20;
        long startMs = System.currentTimeMillis();
        // Removes the navigation bar height from the bottom so the bar does not enter the blur.
        // The screen image must be taller than that height.
        Bitmap overlay = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight() - IoUtils.getNavigationBarHeight(activity));
        // Shrinking by 12 makes the blur cheap and widens it: radius 20 here spans about 240
        // screen pixels. A 1080 by 2160 crop becomes 90 by 180. A side under 12 pixels truncates
        // to 0, which Bitmap.createBitmap rejects.
        int width = (int) (((float) overlay.getWidth()) / ((float) sampleFactor));
        int height = (int) (((float) overlay.getHeight()) / ((float) sampleFactor));
        Bitmap overlay2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay2);
        // The translation is applied before the scale, so it is measured in small-bitmap pixels. A
        // target at left 240 shifts the drawing by -20, which puts the screen point under the
        // target's top-left corner at the origin.
        canvas.translate((-((float) target.getLeft())) / ((float) sampleFactor), (-((float) target.getTop())) / ((float) sampleFactor));
        canvas.scale(1.0f / ((float) sampleFactor), 1.0f / ((float) sampleFactor));
        Paint paint = new Paint();
        // Smooths the scaled-down drawing.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        // Blurring in place is allowed because overlay2 is created here and is mutable.
        Bitmap bmp = BitmapBlurUtils.stackBlur(overlay2, radius, true);
        target.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bmp));
        long cost = System.currentTimeMillis() - startMs;
        Logger.debug("DisplayUtils", "blur time:" + cost);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            // Only that bit is set or cleared, and the other system UI flags are kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Values under 100, negatives included, are shown exactly. Larger values are rounded down to
     * the nearest listed threshold and get a plus, with steps that widen: 750 gives "600+", 1999
     * gives "1000+", 49999 gives "10000+", and anything from 1000000 up gives "1000000+".
     */
    public static String formatCount(long count) {
        if (count < 100) {
            return String.valueOf(count);
        }
        if (count < 200) {
            return "100+";
        }
        if (count < 300) {
            return "200+";
        }
        if (count < 400) {
            return "300+";
        }
        if (count < 500) {
            return "400+";
        }
        if (count < 600) {
            return "500+";
        }
        if (count < 800) {
            return "600+";
        }
        if (count < 1000) {
            return "800+";
        }
        if (count < 2000) {
            return "1000+";
        }
        if (count < 3000) {
            return "2000+";
        }
        if (count < 4000) {
            return "3000+";
        }
        if (count < 5000) {
            return "4000+";
        }
        if (count < 6000) {
            return "5000+";
        }
        if (count < 8000) {
            return "6000+";
        }
        if (count < 10000) {
            return "8000+";
        }
        if (count < 50000) {
            return "10000+";
        }
        if (count < 100000) {
            return "50000+";
        }
        if (count < 150000) {
            return "100000+";
        }
        if (count < 200000) {
            return "150000+";
        }
        if (count < 500000) {
            return "200000+";
        }
        if (count < 1000000) {
            return "500000+";
        }
        return "1000000+";
    }

    public static int getDimensionPixelSize2(@DimenRes int res) {
        // Uses the application context so callers need no Context. The dimension comes back as
        // whole pixels.
        return AppContext.get().getResources().getDimensionPixelSize(res);
    }
}
