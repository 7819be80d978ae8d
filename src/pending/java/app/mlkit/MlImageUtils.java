package app.mlkit;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import n9.MlKitException;
import app.image.BitmapInputImage;

/**
 * Generic image utility methods that are accessible from any image type.
 */
@KeepForSdk
public class MlImageUtils {

    private static final GmsLogger logger = new GmsLogger("MLKitImageUtils", "");
    private static final MlImageUtils instance = new MlImageUtils();

    /** Gets the singleton instance of this object. */
    @NonNull
    @KeepForSdk
    public static MlImageUtils getInstance() {
        return instance;
    }

    /**
     * Gets an IObjectWrapper that contains a platform image. A format of -1 marks a bitmap image.
     */
    @NonNull
    @KeepForSdk
    public IObjectWrapper wrapImage(@NonNull BitmapInputImage image) throws MlKitException {
        // Each format wraps the object that holds its pixel data. Any other format throws with
        // code 3, so callers must only pass these four formats.
        switch (image.getFormat()) {
            case ImageFormat.YUV_420_888:
                return ObjectWrapper.wrap(image.getMediaImage());
            case ImageFormat.NV21:
            case ImageFormat.YV12:
                return ObjectWrapper.wrap(Preconditions.checkNotNull(image.getByteBuffer()));
            case -1:
                return ObjectWrapper.wrap(Preconditions.checkNotNull(image.getBitmap()));
            default:
                throw new MlKitException("Unsupported image format: " + image.getFormat(), 3);
        }
    }

    /**
     * Estimates the size of an image in bytes. For a bitmap image, this will return its allocated
     * size in memory; for a NV21/YV12 image, this will return its actual data size. For a YUV_420_888
     * image, this will return size of its 0 index plane multiply 3 / 2.
     */
    @KeepForSdk
    public int getImageByteSize(@NonNull BitmapInputImage image) {
        // This is the bitmap's allocated size, which can be larger than its pixel data.
        if (image.getFormat() == -1) {
            return Preconditions.checkNotNull(image.getBitmap()).getAllocationByteCount();
        } else if (image.getFormat() == ImageFormat.YV12
                || image.getFormat() == ImageFormat.NV21) {
            return Preconditions.checkNotNull(image.getByteBuffer()).limit();
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            int size = Preconditions.checkNotNull(image.getPlanes())[0].getBuffer().limit();
            // Plane 0 is the full-size luma plane, and 4:2:0 chroma adds half again. A 640x480
            // frame with a plane-0 limit of 307200 gives 460800.
            return size * 3 / 2;
        }

        // Unknown formats report 0 here, whereas wrapImage throws for them.
        return 0;
    }

    /**
     * The private constructor makes the instance returned by getInstance the only one.
     */
    private MlImageUtils() {}
}
