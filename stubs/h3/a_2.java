// Stand-in for Fresco's animated-base AnimatedDrawableBackendImpl (obfuscated h3.a_2): the image
// of an AnimatedImageResult drawn into the given bounds.
package h3;

import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

public class a_2 {

    private final f3.e_2 result;
    private final Rect bounds;

    public a_2(i3.a_2 util, f3.e_2 result, Rect bounds, boolean downscaleFrameToDrawableDimensions) {
        this.result = result;
        this.bounds = bounds;
    }

    public AnimatedImage getImage() {
        return result.getImage();
    }

    public Rect getBounds() {
        return bounds;
    }
}
