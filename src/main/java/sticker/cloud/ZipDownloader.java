/*
 * Downloads a URL into a temporary file on a background thread and reports either the path or an
 * error through DownloadCallback. The remaining static methods pass their arguments straight to
 * CloudStorageManager and return its result.
 */
package sticker.cloud;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util.DownloadUtils;

import file.FileWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class ZipDownloader {

    public interface DownloadCallback {
        void onDownloaded(String path);

        void onError(int code, String message);
    }

    /**
     * Reads the whole response into memory in 100-byte chunks, then writes it to a new temp file
     * in one call. Error code 1 means openStream returned null, and code 2 carries the message of
     * any exception. A null callback is allowed and simply receives nothing. All three streams are
     * closed quietly on every path.
     */
    private static void downloadToFile(String url, DownloadCallback callback) {
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            inputStream = DownloadUtils.openStream(url);
            if (inputStream == null) {
                if (callback != null) {
                    callback.onError(1, "download failed 1");
                }
                return;
            }
            // The name comes from a random UUID with the suffix zip, placed in the default
            // temporary folder.
            File tempFile = File.createTempFile(UUID.randomUUID().toString(), "zip");
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[100];
            while (true) {
                int len = inputStream.read(buf, 0, buf.length);
                if (len <= 0) {
                    break;
                }
                baos.write(buf, 0, len);
            }
            byte[] bytes = baos.toByteArray();
            fos = new FileOutputStream(tempFile);
            fos.write(bytes);
            if (callback != null) {
                callback.onDownloaded(tempFile.getAbsolutePath());
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(2, e.getMessage());
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns at once; the callback is invoked from inside the task passed to ThreadUtils.execute.
     */
    public static void downloadAsync(String url, final DownloadCallback callback) {
        ThreadUtils.execute(() -> downloadToFile(url, callback));
    }

    public static boolean isStickerDownloaded(OnlineSticker sticker) {
        return hasCachedFile(sticker.getId(), sticker.getUrl());
    }

    /**
     * True when CloudStorageManager.cacheStickerFile returns a non-null value for this id and URL.
     */
    public static boolean hasCachedFile(String stickerId, String eZipUrl) {
        return CloudStorageManager.cacheStickerFile(stickerId, eZipUrl) != null;
    }

    public static String resolvePath(BgUploadData uploadData, @Nullable String localImagePath) {
        return CloudStorageManager.uploadBackground(uploadData, localImagePath);
    }

    public static void fetchFile(String path, String etag, DownloadCallback callback) {
        CloudStorageManager.uploadFile(path, etag, callback);
    }

    public static boolean existsIn(FileWrapper audioFile, String resolvedTtsPath) {
        return CloudStorageManager.syncSticker(audioFile, resolvedTtsPath);
    }
}
