// Stand-in for Fresco's animated-webp WebPImage. The served artifact decodes through native
// code (libstatic-webp.so for Android ABIs, loaded by SoLoader) that cannot load on the JVM, so
// this parses the WebP container itself: the RIFF "WEBP" header, VP8X (canvas size), ANIM and one
// ANMF chunk per frame (offset, size, duration, image chunks). A still WebP is one frame of
// duration 0. Frames are decoded by the platform's WebP decoder when rendered. Only the members
// the app calls; it is read through the app's own AnimatedWebPImage interface.
package com.facebook.animated.webp;

import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.animated.AnimatedWebPImage;

public class WebPImage implements AnimatedWebPImage {

    private final int width;
    private final int height;
    private final List<WebPFrame> frames;
    private boolean disposed;

    private WebPImage(int width, int height, List<WebPFrame> frames) {
        this.width = width;
        this.height = height;
        this.frames = frames;
    }

    /**
     * Parses the bytes of a WebP file; throws IllegalArgumentException when they are not one.
     */
    public static WebPImage createFromByteArray(byte[] bytes, ImageDecodeOptions options) {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (in.remaining() < 12 || !fourCc(in).equals("RIFF")) throw new IllegalArgumentException("not a RIFF file");
        in.getInt();
        if (!fourCc(in).equals("WEBP")) throw new IllegalArgumentException("not a WebP file");
        int width = 0;
        int height = 0;
        List<WebPFrame> frames = new ArrayList<>();
        List<byte[]> stillChunks = new ArrayList<>();
        while (in.remaining() >= 8) {
            String id = fourCc(in);
            int size = in.getInt();
            if (size < 0 || size > in.remaining()) throw new IllegalArgumentException("truncated chunk " + id);
            byte[] data = new byte[size];
            in.get(data);
            if ((size & 1) == 1 && in.hasRemaining()) in.get();
            if (id.equals("VP8X") && size >= 10) {
                width = u24(data, 4) + 1;
                height = u24(data, 7) + 1;
            } else if (id.equals("ANMF") && size >= 16) {
                frames.add(new WebPFrame(u24(data, 0) * 2, u24(data, 3) * 2, u24(data, 6) + 1, u24(data, 9) + 1,
                        u24(data, 12), Arrays.copyOfRange(data, 16, data.length)));
            } else if (id.equals("ALPH") || id.equals("VP8 ") || id.equals("VP8L")) {
                stillChunks.add(chunk(id, data));
                if (width == 0 && id.equals("VP8L") && size >= 5) {
                    int bits = (data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 24;
                    width = (bits & 0x3fff) + 1;
                    height = ((bits >> 14) & 0x3fff) + 1;
                } else if (width == 0 && id.equals("VP8 ") && size >= 10) {
                    width = ((data[6] & 0xff) | (data[7] & 0xff) << 8) & 0x3fff;
                    height = ((data[8] & 0xff) | (data[9] & 0xff) << 8) & 0x3fff;
                }
            }
        }
        if (frames.isEmpty() && !stillChunks.isEmpty()) {
            int length = 0;
            for (byte[] c : stillChunks) length += c.length;
            ByteBuffer all = ByteBuffer.allocate(length);
            for (byte[] c : stillChunks) all.put(c);
            frames.add(new WebPFrame(0, 0, width, height, 0, all.array()));
        }
        if (frames.isEmpty()) throw new IllegalArgumentException("no image in WebP");
        return new WebPImage(width, height, frames);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frames.size();
    }

    /** Sum of the frame durations, in ms. */
    @Override
    public int getDuration() {
        int total = 0;
        for (WebPFrame frame : frames) total += frame.getDuration();
        return total;
    }

    @Override
    public WebPFrame getFrame(int index) {
        if (disposed) throw new IllegalStateException("disposed");
        return frames.get(index);
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    private static String fourCc(ByteBuffer in) {
        byte[] id = new byte[4];
        in.get(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static int u24(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16;
    }

    static byte[] chunk(String id, byte[] data) {
        ByteBuffer out = ByteBuffer.allocate(8 + data.length + (data.length & 1)).order(ByteOrder.LITTLE_ENDIAN);
        out.put(id.getBytes(StandardCharsets.US_ASCII));
        out.putInt(data.length);
        out.put(data);
        return out.array();
    }
}
