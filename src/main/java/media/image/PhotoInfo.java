/*
 * Holds one photo's width, height, bitmap and uri as a plain mutable record that callers fill
 * through setters.
 */
package media.image;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 照片信息
 */
public class PhotoInfo {
    /**
     * Both stay 0 until set, and nothing ties them to the bitmap's own dimensions.
     */
    private int width, height;
    private Bitmap bitmap;
    private Uri uri;
    private boolean flagged;
    /**
     * Starts with every field unset; none of the setters validates its input.
     */
    public PhotoInfo() {
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
