/*
 * Static helpers that resize, letterbox, grey out and WebP-encode Android bitmaps, and that look
 * for animation markers and read image sizes. Compression goes through compressWithinKb. It loads
 * a native WebP library once, tracked in the shared loadState, and otherwise uses Bitmap.compress.
 * Both encoders lower the quality in steps of 4 until the output fits a kilobyte limit. The save
 * helpers chain fitting, compression and FileUtils.saveBytes, and turn any Throwable into false.
 * fitTo512, everything that calls it, and scaleBitmapFull with recycle set all recycle the bitmap
 * they are given, so callers must not reuse it.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.util.Pair;

import com.facebook.soloader.SoLoader;
import com.google.webp.libwebp;
import com.calrolin.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import app.util2.Logger;
import app.AppContext;
import file.FileUtils;

/**
 * 图片处理工具
 *
 */
public class BitmapUtils {

    /**
     * State of the native WebP library: 0 means not tried yet, 1 loaded, 2 load failed. Only
     * loadWebpLibrary sets it, and this class never resets it, so a failed load is not retried.
     */
    private static int loadState = 0;

    public static Bitmap scaleTo(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Passes true for scaleBigImg, so this form always returns a new bitmap, even for a source
        // that already fits.
        return scaleTo(bitmap, targetWidth, targetHeight, true);
    }

    public static Bitmap scaleTo(Bitmap bitmap, int targetWidth, int targetHeight, boolean scaleBigImg) {
        float sourceWidth = (float) bitmap.getWidth();
        float sourceHeight = (float) bitmap.getHeight();
        // The source comes back unchanged only when it already fits inside the target and
        // scaleBigImg is false. In every other case a new ARGB_8888 bitmap of exactly targetWidth
        // x targetHeight is made, and small images are scaled up.
        if (sourceWidth <= targetWidth && sourceHeight <= targetHeight && !scaleBigImg) {
            return bitmap;
        }
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        float widthScale = (float) targetWidth / sourceWidth;
        float heightScale = (float) targetHeight / sourceHeight;
        // The smaller ratio fits the whole image inside the target. For example, 200x100 into
        // 100x100 gives ratios 0.5 and 1, so the scale is 0.5 and the image becomes 100x50.
        float scale = Math.min(widthScale, heightScale);

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);

        // Translate to center
        if (sourceWidth * scale < targetWidth) {
            scaleMatrix.postTranslate((targetWidth - sourceWidth * scale) / 2, 0.0f);
        } else if (sourceHeight * scale < targetHeight) {
            // Continuing the example, the width of 100 fills the target, so the 50 spare pixels of
            // height become a 25-pixel offset at the top. The uncovered bands stay transparent.
            scaleMatrix.postTranslate(0.0f, (targetHeight - sourceHeight * scale) / 2);
        }
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, scaleMatrix, paint);
        return targetBitmap;
    }

    /**
     * 压缩图片
     *
     * @param bitmap  bitmap
     * @param stream  stream
     * @param forceWebp 即使能加载WebP库, 也强制使用系统的API
     * @throws Throwable Throwable
     */
    public static void compressWithinKb(Bitmap bitmap, ByteArrayOutputStream stream, float limitKb, boolean forceWebp) throws Throwable {
        // The load is attempted on the first call only; later calls return at once because
        // loadState is already above 0.
        loadWebpLibrary();

        // WebP库不可用或强制使用系统API时, 先用系统API压缩
        if (loadState != 1 || forceWebp) {
            // If the system encoder throws while the library is loaded, execution falls through to
            // the native encoder below instead of failing.
            try {
                compressWithSystem(bitmap, stream, limitKb);
                return;
            } catch (Throwable t) {
                // WebP库不可用, 放弃
                if (loadState != 1) {
                    // With no library and a failing system encoder, the error is passed to the caller.
                    throw t;
                }
            }
        }

        // 执行压缩
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int numBytes = bitmap.getByteCount();
            ByteBuffer buffer = ByteBuffer.allocate(numBytes);
            // numBytes / height is the row stride given to the encoder. For example, a 100x50
            // ARGB_8888 bitmap has 20000 bytes, which is 400 bytes per row, or 4 per pixel.
            bitmap.copyPixelsToBuffer(buffer);

            // webp
            byte[] uploadByteArray = buffer.array();
            // STRIDE = (numBytes / height)
            byte[] encoded = libwebp.WebPEncodeRGBA(uploadByteArray, width, height, (numBytes / height), 100);

            // Matches the quality of the first encode above, which used 100.
            int quality = 100;

            // 初次就满足情况, 直接写入
            if (encoded.length / 1024f <= limitKb) {
                // A result within the limit at full quality is written once and returned; the loop
                // never runs.
                stream.write(encoded);
                return;
            }

            // 不满足, 递减压缩
            while (encoded.length / 1024f > limitKb) {
                // Each pass lowers the quality by 4 and encodes again from the same pixel array:
                // 96, 92 and so on down to 4, which is at most 24 more encodes.
                quality -= 4;
                // Clearing the stream before each write means it only ever holds the latest
                // attempt.
                stream.reset();
                if (quality <= 0) {
                    // When even quality 4 is too large, quality reaches 0 and the method returns
                    // with the stream empty and no exception, so callers get zero bytes.
                    return;
                }
                encoded = libwebp.WebPEncodeRGBA(uploadByteArray, width, height, (numBytes / height), quality);
                stream.write(encoded);
            }
        } catch (Throwable t) {
            // Native failures are logged and rethrown, so compress and the save helpers see them.
            Logger.error("BitmapUtils", "compressBitmap: ", t);
            throw t;
        }
    }

    /**
     * Runs the same stepped search as the native path through Bitmap.compress in WEBP format. The
     * size is bytes / 1024 compared with limitKb, and the check counts everything in the stream,
     * so the caller's stream should be empty on entry.
     */
    public static void compressWithSystem(Bitmap bitmap, ByteArrayOutputStream stream, float limitKb) {
        // webp
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);

        int quality = 100;

        if (stream.toByteArray().length / 1024f <= limitKb) {
            return;
        }

        while (stream.toByteArray().length / 1024f > limitKb) {
            quality -= 4;
            stream.reset();
            if (quality <= 0) {
                // As in compressWithinKb, a failure at quality 4 leaves the stream empty.
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
        }
    }

    public static Pair<Integer, Integer> getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the image header and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    /**
     * Any error while drawing is swallowed, which can leave target partly or wholly undrawn.
     * setBitmap(null) detaches the canvas from target afterwards.
     */
    private static void drawWithMatrix(Bitmap src, Bitmap target, Matrix matrix) {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(target);
            canvas.drawBitmap(src, matrix, paint);
            canvas.setBitmap(null);
        } catch (Throwable ignore) {
        }
    }

    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        // getConfig can return null, so ARGB_8888 is the fallback.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Opens the content through the app's ContentResolver and reads text lines until more than 20
     * characters are gathered, the input ends or StringUtils.isEmpty rejects a line. It then
     * reports whether that text contains ANIM. Whole lines are appended, so the checked prefix can
     * run well past 20 characters. Any error is printed and gives false.
     */
    public static boolean isAnimatedUri(Uri uri) {
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            StringBuilder builder = new StringBuilder();
            isr = new InputStreamReader(AppContext.get().getContentResolver().openInputStream(uri));

            reader = new BufferedReader(isr);

            while (builder.length() <= 20) {
                String line = reader.readLine();

                if (StringUtils.isEmpty(line)) {
                    break;
                }
                builder.append(line);
            }

            return StringUtils.containsAny(builder.toString(), "ANIM");
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Either reader may still be null here if opening the stream failed.
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(reader);
        }
        return false;
    }

    /**
     * Runs the same scan as isAnimatedUri over the file through FileReader; a missing or
     * unreadable file gives false.
     */
    public static boolean isAnimatedFile(File file) {
        FileReader fis = null;
        BufferedReader reader = null;

        try {
            StringBuilder builder = new StringBuilder();
            fis = new FileReader(file);

            reader = new BufferedReader(fis);

            while (builder.length() <= 20) {
                String line = reader.readLine();

                if (StringUtils.isEmpty(line)) {
                    break;
                }

                builder.append(line);
            }

            return StringUtils.containsAny(builder.toString(), "ANIM");
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(reader);
        }
        return false;
    }

    /**
     * Runs the same scan over an in-memory array. A null array throws inside the try, so it gives
     * false.
     */
    public static boolean isAnimatedBytes(byte[] bytes) {
        ByteArrayInputStream bais = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            StringBuilder builder = new StringBuilder();
            bais = new ByteArrayInputStream(bytes);

            isr = new InputStreamReader(bais);

            reader = new BufferedReader(isr);

            while (builder.length() <= 20) {
                String line = reader.readLine();

                if (StringUtils.isEmpty(line)) {
                    break;
                }

                builder.append(line);
            }

            return StringUtils.containsAny(builder.toString(), "ANIM");
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bais);
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(reader);
        }
        return false;
    }

    public static boolean isAnimatedPath(String path) {
        return isAnimatedFile(new File(path));
    }

    /**
     * synchronized so that concurrent first calls load the library only once. SoLoader is first
     * initialised with the application context if needed. Any Throwable, including a missing
     * native library, sets the state to failed.
     */
    private static synchronized void loadWebpLibrary() {
        if (loadState > 0) {
            return;
        }
        try {
            if (!SoLoader.isInitialized()) {
                SoLoader.init(AppContext.get(), false);
            }
            SoLoader.loadLibrary("webp");
            loadState = 1;
        } catch (Throwable t) {
            loadState = 2;
        }
    }

    /**
     * Encodes with a 500 KB limit, without resizing, and writes the bytes to dstPath. Any
     * Throwable is logged and gives false. The bitmap passed in is not recycled.
     */
    public static boolean saveCompressed(final Bitmap bitmap, final String dstPath) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            compress(bitmap, byteArrayOutputStream, 500);
            FileUtils.saveBytes(dstPath, byteArrayOutputStream.toByteArray());
        } catch (Throwable e) {
            Logger.exception("BitmapUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return true;
    }

    /**
     * Fits the bitmap into 512x512, encodes it within 100 KB and writes it to dstPath. Once
     * fitTo512 has run, the bitmap passed in is recycled and no longer usable. The resized copy is
     * recycled in finally.
     */
    public static boolean saveResized(final Bitmap bitmap, final String dstPath) {
        Bitmap resized = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            resized = fitTo512(bitmap);
            byteArrayOutputStream = new ByteArrayOutputStream();
            compress(resized, byteArrayOutputStream, 100);
            FileUtils.saveBytes(dstPath, byteArrayOutputStream.toByteArray());
        } catch (Throwable e) {
            Logger.exception("BitmapUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            recycleAll(resized);
        }
        return true;
    }

    // 尺寸不是512*512时, 填充至512*512
    public static Bitmap fitTo512IfNeeded(final Bitmap bitmap) {
        // A null bitmap, or one that is already 512x512, comes back as the same reference. Any
        // other size yields a new bitmap and recycles the input.
        return bitmap != null && (bitmap.getWidth() != 512 || bitmap.getHeight() != 512) ? fitTo512(bitmap) : bitmap;
    }

    public static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        return scaleBitmapRecycle(bitmap, width, height, false);
    }

    public static Bitmap scaleBitmapRecycle(final Bitmap bitmap, final int width, final int height, final boolean recycle) {
        return scaleBitmapFull(bitmap, width, height, false, true);
    }

    public static void compress(Bitmap bitmap, ByteArrayOutputStream stream, float limitKb) throws Throwable {
        // Passes false for forceWebp, so the native encoder is used when it is loaded and the
        // system encoder otherwise.
        compressWithinKb(bitmap, stream, limitKb, false);
    }

    public static void recycleAll(final Bitmap... bitmaps) {
        if (bitmaps == null) return;
        // A null or already recycled entry ends the loop, so the bitmaps after it are left
        // untouched. Exceptions from recycle are ignored.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                break;
            }
            try {
                if (bitmap.isRecycled()) {
                    break;
                }
                bitmap.recycle();
            } catch (Exception ignore) {
            }
        } // for
    }

    /**
     * 将图片缩放到指定尺寸
     */
    public static Bitmap scaleBitmapFull(final Bitmap bitmap, final int dstWidth, final int dstHeight, final boolean filter, final boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // When the size already matches, the same instance is returned and nothing is recycled,
        // even with recycle true. Callers should compare the result with the source before
        // releasing either.
        if (bitmap.getWidth() == dstWidth && bitmap.getHeight() == dstHeight) {
            return bitmap;
        }
        Bitmap resizeBmp = null;

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // 计算缩放比例
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio is not kept. For example,
        // 200x100 to 100x100 uses factors 0.5 and 1.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, filter);
        // The source is recycled only after createBitmap has produced the copy.
        if (recycle) {
            recycleAll(bitmap);
        }
        return resizeBmp;
    }

    /**
     * 将图片按照宽高比不变， 填充图片至512*512中
     */
    public static Bitmap fitTo512(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int bitmapHeight = bitmap.getHeight();
        final int bitmapWidth = bitmap.getWidth();
        final float standardSize = 512f;
        float scale;
        if (bitmapHeight > bitmapWidth) {
            scale = Math.min(standardSize / bitmapWidth, standardSize / bitmapHeight);
        } else {
            scale = Math.min(standardSize / bitmapWidth, standardSize / bitmapHeight);
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);

        float centerX = 0f;
        float centerY = 0f;
        // Only the shorter side leaves a gap, so only that axis is offset. For example, 1024x512
        // gives scale min(0.5, 1) = 0.5, a 512x256 image and centerY = (512 - 256) / 2 = 128.
        if (bitmapHeight > bitmapWidth) {
            centerX = (standardSize - bitmapWidth * scale) / 2;
        }
        if (bitmapHeight <= bitmapWidth) {
            centerY = (standardSize - bitmapHeight * scale) / 2;
        }

        Bitmap scaleBitmap = Bitmap.createBitmap((int) standardSize, (int) standardSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaleBitmap);
        // drawBitmap below gets a null paint, so this draw filter is what turns on anti-aliasing
        // and bitmap filtering.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.translate(centerX, centerY);

        canvas.drawBitmap(bitmap, scaleMatrix, null);
        // The input is recycled here, so every caller must treat it as consumed.
        recycleAll(bitmap);
        return scaleBitmap;
    }

    /**
     * 将图片转为灰度图片
     */
    public static Bitmap toGrayscale(final Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        // RGB_565 has no alpha channel, so transparency is lost in the grey copy. The input is not
        // recycled.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Loads the native WebP library ahead of the first compression; repeated calls return at once.
     */
    public static void initWebp() {
        loadWebpLibrary();
    }

    /**
     * 对图片进行居中缩放，保持宽高比不变，不拉伸
     */
    public static Bitmap letterbox(Bitmap src, int width, int height) {
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }

        // The smaller ratio fits the whole source inside width x height. For example, 200x100 into
        // 100x100 gives 0.5, a 100x50 image, tx 0 and ty 25.
        float scaleFactor = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        int scaledWidth = Math.round(src.getWidth() * scaleFactor);
        int scaledHeight = Math.round(src.getHeight() * scaleFactor);

        // When the fitted size rounds back to the source size, the source is returned as is and is
        // not padded. For example, 100x50 into 100x80 gives factor 1.
        if (src.getWidth() == scaledWidth && src.getHeight() == scaledHeight) {
            return src;
        }

        int sx = (int) (src.getWidth() * scaleFactor);
        int sy = (int) (src.getHeight() * scaleFactor);
        int tx = (width - sx) / 2;
        int ty = (height - sy) / 2;

        // The target keeps the source's config and alpha flag, and the uncovered border keeps the
        // new bitmap's initial pixels. The source is never recycled.
        Bitmap dst = Bitmap.createBitmap(width, height, getConfigOrDefault(src));
        dst.setHasAlpha(src.hasAlpha());
        Matrix m = new Matrix();
        m.setScale(scaleFactor, scaleFactor);
        m.postTranslate(tx, ty);
        drawWithMatrix(src, dst, m);
        return dst;
    }

    /**
     * Brings a decoded image to the 512x512 sticker size (aspect kept); see fitTo512IfNeeded.
     */
    public static Bitmap normalizeSize(final Bitmap bitmap) {
        return fitTo512IfNeeded(bitmap);
    }

    /**
     * A captured view becomes a 512x512 sticker with its aspect ratio kept; see fitTo512.
     */
    public static Bitmap scaleToSticker(final Bitmap bitmap) {
        return fitTo512(bitmap);
    }

    public static Bitmap prepareBitmap(final Bitmap bitmap) {
        // Behaves like scaleToSticker: it always returns a new 512x512 bitmap, except for null
        // input, and the input is recycled.
        return fitTo512(bitmap);
    }

    /**
     * Stretches to exactly width x height; the source is kept, since the caller may still hold it.
     */
    public static Bitmap scaleExact(final Bitmap bitmap, final int width, final int height) {
        // A source already at width x height comes back as the same instance; otherwise the result
        // is a filtered, stretched copy.
        return scaleBitmapFull(bitmap, width, height, true, false);
    }

}
