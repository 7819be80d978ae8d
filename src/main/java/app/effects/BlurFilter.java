/*
 * Fresco postprocessor named "blur" that runs BitmapBlurUtils.stackBlur on each decoded bitmap in
 * place, with arguments 20 and true.
 */
package app.effects;

import android.graphics.Bitmap;

import app.util.BitmapBlurUtils;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurFilter extends BasePostprocessor {

    @Override
    public String getName() {
        return "blur";
    }

    @Override
    public void process(Bitmap bmp) {
        try {
            // Any exception from the blur is swallowed, so a failed blur still lets the image
            // pipeline deliver the bitmap.
            BitmapBlurUtils.stackBlur(bmp, 20, true);
        } catch (Exception e) {
        }
    }
}
