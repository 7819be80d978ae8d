package app.animated;

import android.graphics.Bitmap;

/**
 * One frame of an animated WebP: how long it shows (ms) and drawing it into a bitmap.
 */
public interface AnimatedWebPFrame {
    int getDuration();

    void renderInto(int width, int height, Bitmap bitmap);
}
