/*
 * Turns an input stream, a ucrop ImageState, a tag and CropParameters into output bytes.
 */
package app.crop;

import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.InputStream;

public interface ImageProcessor {
    byte[] process(InputStream src, ImageState state, String tag, CropParameters parameters);
}
