package app.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops one frame of an animated image the way the crop screen's state says: the crop rectangle
 * is taken in the image's own pixels (crop rect minus image rect, divided by the current scale),
 * after rotating by the current angle, and the result is scaled down to fit the maximum result
 * size of the parameters. The cropped frame is written as PNG to the output path.
 */
public class FrameCropper {

    private final Bitmap frame;
    private final String inputPath;
    private final String outputPath;
    private final ImageState imageState;
    private final CropParameters cropParameters;

    public FrameCropper(@Nullable Bitmap frame, String inputPath, String outputPath,
                        ImageState imageState, CropParameters cropParameters) {
        this.frame = frame;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
    }

    /** Writes the cropped frame; returns the output file, or null when the frame can't be read or written. */
    @Nullable
    public File crop() {
        Bitmap source = frame != null && !frame.isRecycled() ? frame : BitmapFactory.decodeFile(inputPath);
        if (source == null) return null;
        float angle = imageState.getCurrentAngle();
        if (angle != 0f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        float scale = imageState.getCurrentScale() > 0 ? imageState.getCurrentScale() : 1f;
        RectF cropRect = imageState.getCropRect();
        RectF imageRect = imageState.getCurrentImageRect();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) / scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) / scale));
        int width = Math.min(source.getWidth() - left, Math.round(cropRect.width() / scale));
        int height = Math.min(source.getHeight() - top, Math.round(cropRect.height() / scale));
        if (width <= 0 || height <= 0) return null;
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        int maxX = cropParameters.getMaxResultImageSizeX();
        int maxY = cropParameters.getMaxResultImageSizeY();
        float resize = 1f;
        if (maxX > 0 && width > maxX) resize = Math.min(resize, (float) maxX / width);
        if (maxY > 0 && height > maxY) resize = Math.min(resize, (float) maxY / height);
        if (resize < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * resize)),
                    Math.max(1, Math.round(height * resize)), true);
        }
        File out = new File(outputPath);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
