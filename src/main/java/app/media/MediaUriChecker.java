package app.media;

import android.content.Context;
import android.net.Uri;

import app.util.BitmapUtils;

/**
 * Tells the gallery which picked media must not go through the segmenting crop: GIFs (by the type
 * the resolver gives) and animated WebPs (by their content).
 */
public class MediaUriChecker {

    /** True when the resolver types the uri as a GIF. A null context or uri gives false. */
    public static boolean isNoCropType(Context context, Uri uri) {
        if (context == null || uri == null) return false;
        String type = context.getContentResolver().getType(uri);
        return type != null && type.equalsIgnoreCase("image/gif");
    }

    /** True when the content at uri is an animated image. A null context or uri gives false. */
    public static boolean isNoCropContent(Context context, Uri uri) {
        if (context == null || uri == null) return false;
        return BitmapUtils.isAnimatedUri(uri);
    }
}
