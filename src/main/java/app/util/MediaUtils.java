package app.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.util2.Logger;

/** Helpers for files that the media store indexes. */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** Deletes the file and drops its media-store row, so galleries stop showing it. */
    public static void removeMediaFile(Context context, File file) {
        if (file == null) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            Logger.warn("MediaUtils", "removeMediaFile: " + file, e);
        }
        if (file.exists() && !file.delete()) {
            Logger.warn("MediaUtils", "removeMediaFile: delete failed " + file);
        }
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** True for a file name or path whose extension is a video type. */
    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null && mime.startsWith("video/");
    }
}
