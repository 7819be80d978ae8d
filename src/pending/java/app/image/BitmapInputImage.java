package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_common.zzms;
import com.google.android.gms.internal.mlkit_vision_common.zzmu;
import com.google.mlkit.common.sdkinternal.h_2;

import java.nio.ByteBuffer;

/**
 * An image from a {@link Bitmap}.
 *
 */
public class BitmapInputImage implements h_2 {

  /** The bitmap image represents by this object. */
  @Nullable private volatile Bitmap bitmap;

  /** The byte buffer of the image; not set for bitmap images. */
  @Nullable private volatile ByteBuffer byteBuffer;

  /** The width of the bitmap. */
  private final int width;

  /** The height of the bitmap. */
  private final int height;

  /** The rotation degrees of the bitmap. */
  private final int rotationDegrees;

  /** The format of the bitmap. */
  private final int format;

  /** The transformation matrix; not set for bitmap images. */
  @Nullable private final Matrix transformMatrix;

  /**
   * Width and height are read once here, so the getters report the size the bitmap had when it was
   * wrapped.
   */
  private BitmapInputImage(@NonNull Bitmap bitmap, int rotationDegrees) {
    this.bitmap = Preconditions.checkNotNull(bitmap);
    width = bitmap.getWidth();
    height = bitmap.getHeight();
    this.rotationDegrees = validateRotation(rotationDegrees);
    // -1 is the format used for bitmap input; fromBitmap logs the same value.
    format = -1;
    transformMatrix = null;
  }

  /**
   * Creates an image from a {@link Bitmap}.
   *
   * @param bitmap the {@link Bitmap} that represents image data.
   * @param rotationDegrees the rotation of the image: 0, 90, 180 or 270.
   * @return the input image.
   */
  @NonNull
  public static BitmapInputImage fromBitmap(@NonNull Bitmap bitmap, int rotationDegrees) {
    // Taken before construction, so the start time passed to logMetrics precedes validation and
    // field setup.
    final long st = SystemClock.elapsedRealtime();
    final BitmapInputImage image = new BitmapInputImage(bitmap, rotationDegrees);
    // Reached only if the constructor succeeded, so an invalid rotation throws without logging
    // anything. Height is passed before width to match logMetrics' parameter order.
    logMetrics(-1, 1, st, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), rotationDegrees);
    return image;
  }

  /** Logs the creation of an image. */
  private static void logMetrics(int format, int imageType, long st, int height, int width, int allocationByteCount, int rotationDegrees) {
    zzmu.zza(zzms.zzb("vision-common"), format, imageType, st, height, width, allocationByteCount, rotationDegrees);
  }

  /**
   * Validates the provided input image rotation degrees:{@code 0, 90, 180, or 270}.
   *
   * @param rotationDegrees the rotation degrees of the input image.
   * @return the valid input rotation.
   */
  private static int validateRotation(int rotationDegrees) {
    final boolean isRotationDegreesValid =
        (rotationDegrees == 0
            || rotationDegrees == 90
            || rotationDegrees == 180
            || rotationDegrees == 270);
    // Any other value, such as -90 or 360, throws IllegalArgumentException; angles are not
    // normalised.
    Preconditions.checkArgument(
        isRotationDegreesValid,
        "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
    return rotationDegrees;
  }

  @Nullable
  @KeepForSdk
  public Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Never assigned in this class, so this is always null for bitmap images.
   */
  @Nullable
  @KeepForSdk
  public ByteBuffer getByteBuffer() {
    return byteBuffer;
  }

  @KeepForSdk
  public int getFormat() {
    return format;
  }

  @KeepForSdk
  public int getHeight() {
    return height;
  }

  /**
   * Always null here; the pixel data is available only through getBitmap.
   */
  @Nullable
  @KeepForSdk
  public Image getMediaImage() {
    return null;
  }

  @KeepForSdk
  public int getRotationDegrees() {
    return rotationDegrees;
  }

  @KeepForSdk
  public int getWidth() {
    return width;
  }

  @Nullable
  @KeepForSdk
  public Image.Plane[] getPlanes() {
    return null;
  }
}
