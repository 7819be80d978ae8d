// Stand-in for Fresco's animated-base AnimatedImageFrame: one frame that renders into a bitmap.
package com.facebook.imagepipeline.animated.base;

import android.graphics.Bitmap;

public interface AnimatedImageFrame {
    void renderFrame(int width, int height, Bitmap bitmap);
}
