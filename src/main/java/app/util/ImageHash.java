package app.util;

import android.graphics.Bitmap;

import com.calrolin.common.utils.IoUtils;

import java.io.File;
import java.util.UUID;

import app.util2.Logger;
import file.FileUtils;

/**
 * Computes two kinds of image fingerprint: a content hash of an image file, and a 16-digit hex
 * difference hash of a bitmap. For the file hash, the file and a fresh temp file go to
 * WebpUtils.trimWebpExif. When that returns true, the temp file is hashed instead of the source.
 * Any failure falls back to IoUtils.computeHashFromPath on the original path, and the temp file is
 * deleted afterwards.
 */
public class ImageHash {

    /**
     * Returns null when hashing throws; the failure is logged.
     */
    public static String fingerPrintByPath(String path) {
        String sFp = null;
        try {
            sFp = computeFingerPrint(path);
        } catch (Throwable ex) {
            Logger.error("FingerPrint", "FingerPrint: ", ex);
        }
        Logger.info("FingerPrint", "calculateFingerPrintStrByPath: " + sFp);
        return sFp;
    }

    public static String perceptualHash(Bitmap bitmap) {
        // 对图片进行灰度处理
        Bitmap gBitmap = BitmapUtils.toGrayscale(bitmap);
        // The input bitmap is recycled here, so callers must not draw or reuse it afterwards.
        BitmapUtils.recycleAll(bitmap);
        // 缩放成9 * 8图片
        int width = 9;
        int height = 8;
        Bitmap sBitmap = BitmapUtils.scaleBitmapRecycle(gBitmap, width, height, true);
        // 编码
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < height; i++) {
            // Each of the 8 rows compares its 9 pixels pairwise, giving 8 bits per row and 64 bits
            // in all.
            for (int j = 0; j < width - 1; j++) {
                int src = sBitmap.getPixel(j, i);
                int dst = sBitmap.getPixel(j + 1, i);
                if (src < dst) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }
        }
        StringBuilder sb2 = new StringBuilder();
        // The 64 bits split into 16 groups of four, each giving one hex digit, so substring never
        // runs past the end.
        for (int i = 0; i < sb.length(); i += 4) {
            String subStr = sb.substring(i, i + 4);
            int a = Integer.parseInt(subStr, 2);
            sb2.append(String.format("%x", a));
        }
        sb.delete(0, sb.length());
        BitmapUtils.recycleAll(sBitmap);
        return sb2.toString();
    }

    private static String computeFingerPrint(String path) {
        File tmpFile = null;
        try {
            File testFile = new File(path);
            tmpFile = File.createTempFile(UUID.randomUUID().toString(), ".webp");
            if (WebpUtils.trimWebpExif(testFile, tmpFile)) {
                testFile = tmpFile;
            }
            return IoUtils.computeFileHash(testFile);
        } catch (Throwable ex) {
            return IoUtils.computeHashFromPath(path);
        } finally {
            if (tmpFile != null) {
                try {
                    FileUtils.deleteByPath(tmpFile.getAbsolutePath());
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
