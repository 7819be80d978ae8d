/*
 * Turns sticker images into animated WebP data within fixed limits: at most 500 KB, at most 10000
 * ms in total, and no frame shorter than 8 ms. scaleAnimWebpSized is the main path. It dumps an
 * animation's frames to a temporary directory with libwebp, keeps every n-th frame when frames are
 * too short, and rescales each frame, optionally with an overlay. It then re-encodes with a
 * quality estimated from the frame sizes and lowered until the size fits, and checks the result
 * with verifyAnimWebp. scaleStaticToAnimWebp makes a two-frame animation from a still image, and
 * decodeMixStickerFrame renders the first frame of a two-frame animation whose first frame lasts 8
 * ms.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.animated.webp.WebPImage;
import com.google.webp.libwebp;

import app.animated.AnimatedWebPImage;
import app.animated.AnimatedWebPFrame;
import app.util2.Logger;
import analytics2.EventTracker;
import com.calrolin.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebpUtils {

    private static final String TAG = "WebpCopyUtils";

    /**
     * Thrown when the data cannot meet the size, duration or frame-length limits;
     * scaleAnimWebpSized lets it through while turning every other failure into null.
     */
    public static class WebpEncodeException extends Exception {
        public WebpEncodeException(String message) {
            super(message);
        }
    }

    private static final String[] PACK_META_KEYS = {"sticker-pack-id", "sticker-pack-name", "sticker-pack-publisher"};
    private static int encodeFlags = 115343360;
    private static List<String> addedFiles = new ArrayList<>();
    private static List<String> tempFiles = new ArrayList<>();

    /**
     * Returns a 512x512 render of frame 0 only when the path is animated, the file exists, it has
     * exactly two frames and the first lasts exactly 8 ms; every other case and every error gives
     * null. The frame is rendered into the bitmap, so the bitmap outlives the dispose in finally,
     * which also runs on the early return.
     */
    public static Bitmap decodeMixStickerFrame(String url) {
        AnimatedWebPImage image = null;
        FileInputStream input = null;
        Bitmap bitmap = null;
        try {
            if (StringUtils.isEmpty(url)) return bitmap;
            if (BitmapUtils.isAnimatedPath(url)) {
                File file = new File(url);
                if (file.exists()) {
                    input = new FileInputStream(file);
                    byte[] bytes = new byte[input.available()];
                    input.read(bytes);
                    image = WebPImage.createFromByteArray(bytes, null);
                    if (image.getFrameCount() == 2) {
                        int duration = image.getFrame(0).getDuration();
                        Logger.info(TAG, "isTwoFrameMixSticker duration ==" + duration);
                        if (duration == 8) {
                            AnimatedWebPFrame frame = image.getFrame(0);
                            bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                            frame.renderInto(512, 512, bitmap);
                            return bitmap;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (image != null) image.dispose();
                IoUtils.close(input);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * True only when the native trim returns 0; any Throwable, including one from initWebp,
     * becomes false.
     */
    public static boolean trimWebpExif(File sourceFile, File targetFile) {
        boolean success = false;
        try {
            BitmapUtils.initWebp();
            int result = libwebp.WebPTrimExif(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
            if (result == 0) {
                success = true;
            }
        } catch (Throwable e) {
        }
        return success;
    }

    public static byte[] scaleAnimWebp(String cacheDir, byte[] data) throws WebpEncodeException {
        return scaleAnimWebp(cacheDir, data, null);
    }

    /**
     * Gives null on ordinary failures such as decode or I/O errors or a quality that reaches zero,
     * and throws WebpEncodeException when the frame timing cannot be met or the final check fails.
     * Work files go in a fresh cacheDir/frame/<uuid> directory plus a temp file holding the input,
     * and finally deletes both whatever the outcome.
     */
    public static byte[] scaleAnimWebpSized(String cacheDir, byte[] data, Bitmap overlayBitmap, int encodeWidth, int encodeHeight, libwebp.Callback callback) throws WebpEncodeException {
        Bitmap bitmap = null;
        Bitmap decodeBitmap = null;
        Canvas canvas = null;
        OutputStream os = null;
        OutputStream copyStream = null;
        File dir = null;
        File file = null;
        try {
            AnimatedWebPImage webPImage = WebPImage.createFromByteArray(data, null);
            boolean canScale = true;
            // One frame under 8 ms is enough to rule out keeping the frames as they are.
            for (int i = 0; i < webPImage.getFrameCount(); i++) {
                if (webPImage.getFrame(i).getDuration() < 8) {
                    canScale = false;
                    break;
                }
            }
            // already valid at the requested size: returned unchanged
            if (canScale && overlayBitmap == null && webPImage.getWidth() == encodeWidth && webPImage.getHeight() == encodeHeight && data.length <= 500 * 1024 && webPImage.getDuration() <= 10000 && (float) webPImage.getDuration() / webPImage.getFrameCount() >= 8) {
                // The native image is disposed before each return or throw that follows.
                webPImage.dispose();
                return data;
            }
            int scale = 1;
            int totalDuration = webPImage.getDuration();
            // Longer animations are encoded as if exactly 10000 ms long, the largest total the
            // checks allow.
            if (webPImage.getDuration() > 10000) {
                totalDuration = 10 * 1000;
            }
            // minLimit is how many 8 ms frames fit in the total; when there are more frames, every
            // scale-th frame is kept. Example: 800 ms and 150 frames give minLimit 100 and scale
            // 150/100+1 = 2, leaving 75 frames of about 10.7 ms. With 16 ms and 5 frames, minLimit
            // is 2 and scale 3; 3*2 > 5, so it throws.
            if (!canScale || (float) totalDuration / webPImage.getFrameCount() < 8) {
                int duration = 8;
                int minLimit = totalDuration / duration;
                if (webPImage.getFrameCount() > minLimit) {
                    scale = webPImage.getFrameCount() / minLimit + 1;
                    if (scale * 2 > webPImage.getFrameCount()) {
                        webPImage.dispose();
                        Logger.warn(TAG, "Animated stickers must have frames with minimum duration of 8ms");
                        throw new WebpEncodeException("Animated stickers must have frames with minimum duration of 8ms");
                    }
                }
            }
            webPImage.dispose();

            // A random directory name keeps concurrent calls from sharing frame files.
            dir = new File(cacheDir + "/frame" + "/" + UuidUtils.randomUuid());
            if (!dir.exists()) dir.mkdirs();

            // The native dump reads from a path, so the input bytes go to a temp file first.
            file = File.createTempFile(UuidUtils.randomId(), ".webp");
            copyStream = new FileOutputStream(file);
            copyStream.write(data);

            BitmapUtils.initWebp();
            // An array, so the anonymous callback can record the dump's frame total for the encode
            // phase.
            int[] maxProgress = new int[]{0};
            libwebp.WebPDumpAnim(file.getAbsolutePath(), dir.getAbsolutePath() + "/", new libwebp.Callback() {
                @Override
                public void onError(int error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onProcess(int current, int total) {
                    maxProgress[0] = total;
                    if (callback != null) {
                        // Dump progress is reported against twice its total, so this phase covers
                        // half the range: with 60 frames it ends at 60/120.
                        int progress = total * 2;
                        callback.onProcess(current, progress);
                    }
                }

                @Override
                public void onFinished() {
                }
            });
            // Dumped frames are those whose names end in webp, ordered by plain string comparison
            // of the names.
            File[] files = dir.listFiles(f -> isWebpFile(f));
            Arrays.sort(files, (f1, f2) -> compareFileNames(f1, f2));
            List<String> frames = new ArrayList<>();
            Paint paint = new Paint();
            //出的图先放到这个目录下
            File afterDir = new File(dir.getAbsolutePath() + "/after");
            if (!afterDir.exists()) afterDir.mkdirs();
            long totalFrameFileSize = 0L;
            // The step of scale drops frames as computed above; each output file is named by its
            // source index.
            for (int i = 0; i < files.length; i += scale) {
                bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath());
                // A mutable ARGB_8888 copy is needed because Canvas draws only into mutable
                // bitmaps; the decoded original is recycled once the copy is scaled.
                decodeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                decodeBitmap = BitmapUtils.scaleBitmap(decodeBitmap, encodeWidth, encodeHeight);
                BitmapUtils.recycleAll(bitmap);
                bitmap = decodeBitmap;
                canvas = new Canvas(bitmap);
                // The overlay is drawn unscaled at the top-left corner of every kept frame.
                if (overlayBitmap != null) {
                    canvas.drawBitmap(overlayBitmap, 0, 0, paint);
                }
                File dst = new File(afterDir.getAbsolutePath(), i + ".webp");
                ByteArrayOutputStream netData = null;
                try {
                    os = new FileOutputStream(dst);
                    byte[] frameData = null;
                    netData = new ByteArrayOutputStream();
                    BitmapUtils.compress(bitmap, netData, 100);
                    frameData = netData.toByteArray();
                    os.write(frameData);
                    frames.add(dst.getAbsolutePath());
                    totalFrameFileSize += dst.length();
                    BitmapUtils.recycleAll(bitmap);
                } catch (Throwable e) {
                    // a frame that fails to be written is skipped
                } finally {
                    IoUtils.close(os);
                    IoUtils.close(netData);
                }
            }
            // Quality is 460800 divided by a hundredth of the summed frame bytes. Example:
            // 2,304,000 bytes give 460800/23040 = 20; 4608 bytes or fewer reach at least 100 and
            // are capped; above 46,080,000 bytes it truncates to 0 and the method returns null.
            // With no frame written, dividing by 0f gives infinity, which the cast turns into
            // Integer.MAX_VALUE and the cap into 100.
            int quality = (int) (460800.0F / (totalFrameFileSize / 100f));
            if (quality <= 0) {
                Logger.warn(TAG, "failed to adjust quality num");
                return null;
            }
            if (quality > 100) {
                quality = 100;
            }
            Logger.info(TAG, "quality:" + quality + " totalFrameFileSize:" + totalFrameFileSize);
            BitmapUtils.initWebp();
            //数量&&质量+转码
            libwebp.Callback encodeCallback = new libwebp.Callback() {
                @Override
                public void onProcess(int current, int total) {
                    // Encode progress is offset by the dump total held in maxProgress: with 60
                    // dumped and 30 encoded frames it runs from 60/90 to 90/90.
                    int realTotal = maxProgress[0] + total;
                    if (callback != null) {
                        callback.onProcess(maxProgress[0] + current, realTotal);
                    }
                }

                @Override
                public void onError(int error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onStart() {
                }
            };
            byte[] encodedData = libwebp.WebPEncodeAnim(frames.toArray(new Object[frames.size()]), totalDuration, encodeWidth, encodeHeight, quality, encodeCallback);
            byte[] finalData = encodedData;
            Logger.info(TAG, "total WebPEncodeAnim size:" + finalData.length);
            int count = 0;
            // At most three re-encodes, each 5 points lower, while the data is over 500 KB; e.g.
            // 20 goes to 15, 10, then 5. If it is still too large after that, verifyAnimWebp
            // throws.
            while (finalData.length > 500 * 1024 && count < 3) {
                quality -= 5;
                Logger.info(TAG, "next quality:" + quality);
                if (quality <= 0) {
                    Logger.warn(TAG, "failed to adjust quality num");
                    return null;
                }
                encodedData = libwebp.WebPEncodeAnim(frames.toArray(new Object[frames.size()]), totalDuration, encodeWidth, encodeHeight, quality, encodeCallback);
                finalData = encodedData;
                Logger.info(TAG, "total WebPEncodeAnim size:" + finalData.length + "; loopCount:" + count);
                count++;
            }
            verifyAnimWebp(finalData);
            return finalData;

        } catch (Throwable th) {
            // Only the encode exception escapes; anything else, Errors included, is logged and
            // becomes null.
            if (th instanceof WebpEncodeException) {
                throw (WebpEncodeException) th;
            }
            Logger.error(TAG, "scaleAnimWebp: ", th);
            return null;
        } finally {
            // Runs on every exit; file and dir can still be null after an early failure, which
            // deleteRecursively accepts.
            IoUtils.close(copyStream);
            deleteRecursively(file);
            deleteRecursively(dir);
        }
    }

    private static boolean isWebpFile(File file) {
        return file.getName().endsWith("webp");
    }

    private static int compareFileNames(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a null
     * argument is ignored.
     */
    private static void deleteRecursively(File f) {
        if (f == null) return;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        f.delete();
    }

    public static byte[] scaleAnimWebp(String cacheDir, byte[] data, libwebp.Callback callback) throws WebpEncodeException {
        return scaleAnimWebpSized(cacheDir, data, null, 512, 512, callback);
    }

    public static byte[] scaleAnimWebp(String cacheDir, byte[] data, Bitmap overlayBitmap, libwebp.Callback callback) throws WebpEncodeException {
        return scaleAnimWebpSized(cacheDir, data, overlayBitmap, 512, 512, callback);
    }

    /**
     * Frame 0 is the input bytes unchanged, and frame 1 is the image normalised and drawn on a
     * 512x512 canvas. Any failure, verification included, is logged and gives null, because
     * nothing is rethrown here.
     */
    public static byte[] scaleStaticToAnimWebp(byte[] data) {
        Bitmap bitmap = null;
        Bitmap targetBitmap = null;
        Canvas canvas = null;
        Paint paint;
        OutputStream copyStream = null;
        OutputStream fileStream = null;
        ByteArrayOutputStream stream = null;
        File file = null;
        File file2 = null;
        try {
            file = File.createTempFile(UuidUtils.randomId(), ".webp");
            copyStream = new FileOutputStream(file);
            copyStream.write(data);
            copyStream.flush();
            Object[] frames = new Object[2];
            frames[0] = file.getAbsolutePath();

            file2 = File.createTempFile(UuidUtils.randomId(), ".webp");
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = BitmapUtils.normalizeSize(bitmap);
            targetBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(targetBitmap);
            paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // One corner point drawn with alpha 98 makes frame 1 differ from frame 0 in its
            // pixels.
            paint.setAlpha(98);
            canvas.drawPoint(0, 0, paint);


            fileStream = new FileOutputStream(file2);
            stream = new ByteArrayOutputStream();
            BitmapUtils.compress(targetBitmap, stream, 100);
            fileStream.write(stream.toByteArray());
            fileStream.flush();
            frames[1] = file2.getAbsolutePath();

            BitmapUtils.initWebp();
            // 16 ms in total for two frames comes to the 8 ms per frame that verifyAnimWebp
            // requires.
            byte[] encodeData = libwebp.WebPEncodeAnim(frames, 16, 512, 512, 100.0F);
            Logger.info(TAG, " scaleStaticStickerToAnimWebp size:" + encodeData.length);
            verifyAnimWebp(encodeData);
            return encodeData;
        } catch (Throwable th) {
            Logger.error(TAG, "scaleStaticStickerToAnimWebp: ", th);
        } finally {
            IoUtils.close(copyStream);
            IoUtils.close(fileStream);
            IoUtils.close(stream);
            // Both bitmaps are recycled and both temp files deleted on every exit.
            BitmapUtils.recycleAll(bitmap, targetBitmap);
            deleteRecursively(file);
            deleteRecursively(file2);
        }
        return null;
    }

    private static void reportEncodeError() {
        EventTracker.logEvent("Base_Webp_Encode_Error");
    }

    /**
     * The size check comes first and needs no decoding; the limit is 500 * 1024 = 512000 bytes.
     * Each failed check logs, sends the encode-error event and throws, and the decoded image is
     * disposed in finally either way.
     */
    public static void verifyAnimWebp(byte[] data) throws WebpEncodeException {
        if (data.length > 500 * 1024) {
            Logger.warn(TAG, "Animated sticker should be less than 500KB");
            reportEncodeError();
            throw new WebpEncodeException("Animated sticker should be less than 500KB");
        }

        AnimatedWebPImage webPImage = WebPImage.createFromByteArray(data, null);
        try {
            Logger.info(TAG, "verifyAnimWebp: duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
            if (webPImage.getDuration() > 10000) {
                Logger.warn(TAG, "Total duration should be under 10000ms");
                reportEncodeError();
                throw new WebpEncodeException("total duration should be under 10000ms");
            }

            for (int i = 0; i < webPImage.getFrameCount(); i++) {
                if (webPImage.getFrame(i).getDuration() < 8) {
                    Logger.warn(TAG, "Animated stickers must have frames with minimum duration of 8ms; duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
                    reportEncodeError();
                    throw new WebpEncodeException("Animated stickers must have frames with minimum duration of 8ms");
                }
            }
            if ((float) webPImage.getDuration() / webPImage.getFrameCount() < 8) {
                Logger.warn(TAG, "Animated stickers must have frames with minimum duration of 8ms; duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
                reportEncodeError();
                throw new WebpEncodeException("Animated stickers must have frames with minimum duration of 8ms");
            }
        } finally {
            webPImage.dispose();
        }
    }
}
