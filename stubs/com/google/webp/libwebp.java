// Stand-in for libwebp's Java binding (com.google.webp.libwebp, the SWIG wrapper around the native
// libwebp), which no registry serves. Only the members the app calls. Still images go through the
// platform's WebP encoder (Bitmap.compress); an animation is written as a WebP container (RIFF
// "WEBP" with VP8X, ANIM and one ANMF chunk per frame) around platform-encoded frames; dumping
// splits such a container back into still WebP files, one per frame.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class libwebp {

    /** Progress of an encode or dump. */
    public interface Callback {
        void onStart();

        void onProcess(int current, int total);

        void onError(int error);

        void onFinished();
    }

    private static final int ERROR_INPUT = 1;
    private static final int ERROR_ENCODE = 2;

    /**
     * Encodes an RGBA buffer (stride bytes per row) as a still WebP; lossless at quality 100.
     */
    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                pixels[y * width + x] = ((rgba[i + 3] & 0xff) << 24) | ((rgba[i] & 0xff) << 16)
                        | ((rgba[i + 1] & 0xff) << 8) | (rgba[i + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = encodeStill(bitmap, quality);
        bitmap.recycle();
        return out;
    }

    public static byte[] WebPEncodeAnim(Object[] frames, int duration, int width, int height, float quality) {
        return WebPEncodeAnim(frames, duration, width, height, quality, null);
    }

    /**
     * Encodes the frames (image file paths, or Bitmaps) scaled to width x height as one animated
     * WebP that loops forever; duration is the whole animation's, shared evenly by the frames.
     * Returns null when no frame can be read.
     */
    public static byte[] WebPEncodeAnim(Object[] frames, int duration, int width, int height, float quality, Callback callback) {
        if (callback != null) callback.onStart();
        List<byte[]> encoded = new ArrayList<>();
        for (int i = 0; i < frames.length; i++) {
            Bitmap frame = frames[i] instanceof Bitmap ? (Bitmap) frames[i]
                    : BitmapFactory.decodeFile(String.valueOf(frames[i]));
            if (frame != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                encoded.add(imageChunks(encodeStill(scaled, quality)));
                if (scaled != frame) scaled.recycle();
            }
            if (callback != null) callback.onProcess(i + 1, frames.length);
        }
        if (encoded.isEmpty()) {
            if (callback != null) callback.onError(ERROR_INPUT);
            return null;
        }
        int frameDuration = Math.max(1, duration / encoded.size());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteBuffer vp8x = le(10);
        vp8x.put((byte) 0x12); // alpha + animation
        vp8x.put(new byte[3]);
        put24(vp8x, width - 1);
        put24(vp8x, height - 1);
        chunk(body, "VP8X", vp8x.array());
        ByteBuffer anim = le(6);
        anim.putInt(0); // background colour
        anim.putShort((short) 0); // loop forever
        chunk(body, "ANIM", anim.array());
        for (byte[] image : encoded) {
            ByteBuffer header = le(16);
            put24(header, 0);
            put24(header, 0);
            put24(header, width - 1);
            put24(header, height - 1);
            put24(header, frameDuration);
            header.put((byte) 0x02); // no blending, keep the previous frame
            ByteArrayOutputStream anmf = new ByteArrayOutputStream();
            anmf.write(header.array(), 0, 16);
            anmf.write(image, 0, image.length);
            chunk(body, "ANMF", anmf.toByteArray());
        }
        byte[] out = riff(body.toByteArray());
        if (callback != null) callback.onFinished();
        return out;
    }

    /**
     * Writes each frame of the animated WebP at path as a still WebP file into dir
     * (frame_0000.webp, frame_0001.webp, ...). Returns the number of frames, or -1 on error.
     */
    public static int WebPDumpAnim(String path, String dir, Callback callback) {
        if (callback != null) callback.onStart();
        try {
            List<byte[]> frames = new ArrayList<>();
            ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            checkRiff(in);
            byte[] still = null;
            while (in.remaining() >= 8) {
                String id = fourCc(in);
                int size = in.getInt();
                byte[] data = new byte[size];
                in.get(data);
                if ((size & 1) == 1 && in.hasRemaining()) in.get();
                if (id.equals("ANMF")) {
                    int w = ((data[6] & 0xff) | (data[7] & 0xff) << 8 | (data[8] & 0xff) << 16) + 1;
                    int h = ((data[9] & 0xff) | (data[10] & 0xff) << 8 | (data[11] & 0xff) << 16) + 1;
                    frames.add(stillWebp(java.util.Arrays.copyOfRange(data, 16, data.length), w, h));
                } else if (id.equals("VP8 ") || id.equals("VP8L") || id.equals("ALPH")) {
                    ByteArrayOutputStream one = new ByteArrayOutputStream();
                    if (still != null) one.write(still, 0, still.length);
                    chunk(one, id, data);
                    still = one.toByteArray();
                }
            }
            if (frames.isEmpty() && still != null) frames.add(riff(still));
            File outDir = new File(dir);
            outDir.mkdirs();
            for (int i = 0; i < frames.size(); i++) {
                try (FileOutputStream out = new FileOutputStream(new File(outDir, String.format(Locale.US, "frame_%04d.webp", i)))) {
                    out.write(frames.get(i));
                }
                if (callback != null) callback.onProcess(i + 1, frames.size());
            }
            if (callback != null) callback.onFinished();
            return frames.size();
        } catch (IOException | RuntimeException e) {
            if (callback != null) callback.onError(ERROR_INPUT);
            return -1;
        }
    }

    /**
     * Copies the WebP at src to dst without its EXIF and XMP chunks. Returns 0 on success.
     */
    public static int WebPTrimExif(String src, String dst) {
        try {
            ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(new File(src).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            checkRiff(in);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (in.remaining() >= 8) {
                String id = fourCc(in);
                int size = in.getInt();
                byte[] data = new byte[size];
                in.get(data);
                if ((size & 1) == 1 && in.hasRemaining()) in.get();
                if (id.equals("VP8X")) {
                    data[0] &= ~0x0C; // no EXIF / XMP flags
                }
                if (!id.equals("EXIF") && !id.equals("XMP ")) chunk(body, id, data);
            }
            try (FileOutputStream out = new FileOutputStream(dst)) {
                out.write(riff(body.toByteArray()));
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return ERROR_ENCODE;
        }
    }

    @SuppressWarnings("deprecation")
    private static byte[] encodeStill(Bitmap bitmap, float quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = quality >= 100 && android.os.Build.VERSION.SDK_INT >= 30
                ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP;
        bitmap.compress(format, Math.max(0, Math.min(100, (int) quality)), out);
        return out.toByteArray();
    }

    /** The image chunks (ALPH, VP8, VP8L) of a still WebP, without its RIFF header and VP8X. */
    private static byte[] imageChunks(byte[] webp) {
        ByteBuffer in = ByteBuffer.wrap(webp).order(ByteOrder.LITTLE_ENDIAN);
        checkRiff(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (in.remaining() >= 8) {
            String id = fourCc(in);
            int size = in.getInt();
            byte[] data = new byte[size];
            in.get(data);
            if ((size & 1) == 1 && in.hasRemaining()) in.get();
            if (id.equals("ALPH") || id.equals("VP8 ") || id.equals("VP8L")) chunk(out, id, data);
        }
        return out.toByteArray();
    }

    /** A still WebP of the frame's image chunks; a VP8X header is added when it has alpha. */
    private static byte[] stillWebp(byte[] chunks, int width, int height) {
        if (!new String(chunks, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("ALPH")) return riff(chunks);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteBuffer vp8x = le(10);
        vp8x.put((byte) 0x10); // alpha
        vp8x.put(new byte[3]);
        put24(vp8x, width - 1);
        put24(vp8x, height - 1);
        chunk(body, "VP8X", vp8x.array());
        body.write(chunks, 0, chunks.length);
        return riff(body.toByteArray());
    }

    private static void checkRiff(ByteBuffer in) {
        if (in.remaining() < 12 || !fourCc(in).equals("RIFF")) throw new IllegalArgumentException("not a RIFF file");
        in.getInt();
        if (!fourCc(in).equals("WEBP")) throw new IllegalArgumentException("not a WebP file");
    }

    private static String fourCc(ByteBuffer in) {
        byte[] id = new byte[4];
        in.get(id);
        return new String(id, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] riff(byte[] body) {
        ByteBuffer out = le(12 + body.length);
        out.put("RIFF".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        out.putInt(4 + body.length);
        out.put("WEBP".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        out.put(body);
        return out.array();
    }

    private static void chunk(ByteArrayOutputStream out, String id, byte[] data) {
        ByteBuffer header = le(8);
        header.put(id.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        header.putInt(data.length);
        out.write(header.array(), 0, 8);
        out.write(data, 0, data.length);
        if ((data.length & 1) == 1) out.write(0);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void put24(ByteBuffer out, int value) {
        out.put((byte) value).put((byte) (value >> 8)).put((byte) (value >> 16));
    }
}
