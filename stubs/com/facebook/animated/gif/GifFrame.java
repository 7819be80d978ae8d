// Stand-in for Fresco's animated-gif GifFrame (see GifImage): one image of a GIF, its place on the
// logical screen, its delay and disposal, and its LZW data, decoded when it is rendered.
package com.facebook.animated.gif;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class GifFrame implements AnimatedImageFrame {

    public static final int DISPOSE_TO_BACKGROUND = 2;
    public static final int DISPOSE_TO_PREVIOUS = 3;

    private final byte[] file;
    private final int dataStart;
    private final int minCodeSize;
    private final int xOffset;
    private final int yOffset;
    private final int width;
    private final int height;
    private final boolean interlaced;
    private final int[] colorTable;
    private final int transparentIndex;
    private final int durationMs;
    private final int disposalMode;

    /**
     * Fresco's GifFrame wraps a native frame handle, while this one keeps the whole file's bytes
     * and the frame's parsed header values, built by GifImage's parser.
     */
    GifFrame(byte[] file, int dataStart, int minCodeSize, int xOffset, int yOffset, int width, int height,
             boolean interlaced, int[] colorTable, int transparentIndex, int durationMs, int disposalMode) {
        this.file = file;
        this.dataStart = dataStart;
        this.minCodeSize = minCodeSize;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.interlaced = interlaced;
        this.colorTable = colorTable;
        this.transparentIndex = transparentIndex;
        this.durationMs = durationMs;
        this.disposalMode = disposalMode;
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
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public int getDurationMs() {
        return durationMs;
    }

    public int getDisposalMode() {
        return disposalMode;
    }

    /** Frees the native frame; the stand-in holds no native memory. */
    @Override
    public void dispose() {
    }

    /**
     * Writes this frame's pixels, scaled to width x height, into the top-left of bitmap; transparent
     * pixels of the frame are written as transparent.
     */
    @Override
    public void renderFrame(int width, int height, Bitmap bitmap) {
        // Fresco renders through native code, whereas this stub decodes the frame's LZW data in
        // Java again on every call and allocates a new Bitmap each time.
        int[] pixels = decodePixels();
        Bitmap frame = Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
        if (width != this.width || height != this.height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] out = new int[w * h];
        frame.getPixels(out, 0, w, 0, 0, w, h);
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** The frame's ARGB pixels, width x height, row by row. */
    int[] decodePixels() {
        int count = width * height;
        byte[] indices = lzwDecode(count);
        int[] pixels = new int[count];
        int[] rowOrder = rowOrder();
        for (int row = 0; row < height; row++) {
            int dest = rowOrder[row] * width;
            int src = row * width;
            for (int x = 0; x < width; x++) {
                int index = indices[src + x] & 0xff;
                pixels[dest + x] = index == transparentIndex || index >= colorTable.length ? 0 : colorTable[index];
            }
        }
        return pixels;
    }

    /** The image row that each decoded row belongs to (the four passes of an interlaced image). */
    private int[] rowOrder() {
        int[] order = new int[height];
        if (!interlaced) {
            for (int i = 0; i < height; i++) order[i] = i;
            return order;
        }
        int n = 0;
        int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
        for (int[] pass : passes) {
            for (int row = pass[0]; row < height; row += pass[1]) order[n++] = row;
        }
        return order;
    }

    /** Decodes the variable-length LZW codes of the image data into count colour indices. */
    private byte[] lzwDecode(int count) {
        // Fresco decodes with native code, not this decoder. If the data's sub-blocks end before
        // count indices are written, the rest of out stays 0, so those pixels take colour index 0.
        byte[] out = new byte[count];
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int written = 0;
        int pos = dataStart;
        int blockLeft = 0;
        int bits = 0;
        int bitCount = 0;
        while (written < count) {
            while (bitCount < codeSize) {
                if (blockLeft == 0) {
                    blockLeft = file[pos++] & 0xff;
                    if (blockLeft == 0) return out;
                }
                bits |= (file[pos++] & 0xff) << bitCount;
                bitCount += 8;
                blockLeft--;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            if (old == -1) {
                if (code >= clear) break;
                out[written++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int in = code;
            int top = 0;
            if (code >= next) {
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) codeSize++;
            }
            old = in;
            while (top > 0 && written < count) out[written++] = stack[--top];
        }
        return out;
    }
}
