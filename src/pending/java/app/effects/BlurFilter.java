package app.effects;

import android.graphics.Bitmap;

import app.util.BitmapBlurUtils;

public class BlurFilter extends v3.BitmapPostprocessor {

    @Override
    public String getName() {
        return "blur";
    }

    @Override
    public void process(Bitmap bmp) {
        try {
            // Blur radius is 20. Any exception is swallowed, leaving the bitmap in whatever state
            // the blur reached.
            BitmapBlurUtils.stackBlur(bmp, 20, true);
        } catch (Exception e) {
        }
    }
}
