// Stand-in for Fresco's animated-gif GifImage. The served artifact decodes through native code
// (libgifimage.so for Android ABIs, loaded by SoLoader) that cannot load on the JVM, so this reads
// the GIF file itself: the logical screen, the global and local colour tables, the graphic control
// extension of each frame (delay, disposal, transparent index) and the LZW image data, which is
// decoded when a frame is rendered. The members of animated-base's AnimatedImage, which
// AnimatedImageCompositor draws frames through.
package com.facebook.animated.gif;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GifImage implements AnimatedImage {

    private final int width;
    private final int height;
    private final int sizeInBytes;
    private final List<GifFrame> frames;
    private final int loopCount;

    private GifImage(int width, int height, int sizeInBytes, List<GifFrame> frames, int loopCount) {
        this.width = width;
        this.height = height;
        this.sizeInBytes = sizeInBytes;
        this.frames = frames;
        this.loopCount = loopCount;
    }

    /** Parses the bytes of a GIF file; throws IllegalArgumentException when they are not one. */
    public static GifImage createFromByteArray(byte[] bytes) {
        if (bytes == null || bytes.length < 13) throw new IllegalArgumentException("not a GIF file");
        String signature = new String(bytes, 0, 6, StandardCharsets.US_ASCII);
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IllegalArgumentException("not a GIF file");
        }
        int width = u16(bytes, 6);
        int height = u16(bytes, 8);
        int flags = bytes[10] & 0xff;
        int pos = 13;
        int[] globalTable = null;
        if ((flags & 0x80) != 0) {
            int size = 2 << (flags & 7);
            globalTable = colorTable(bytes, pos, size);
            pos += 3 * size;
        }
        List<GifFrame> frames = new ArrayList<>();
        int delayMs = 0;
        int disposal = 0;
        int transparentIndex = -1;
        // Without a NETSCAPE2.0 loop extension a GIF plays once.
        int loopCount = 1;
        try {
            while (pos < bytes.length) {
                int block = bytes[pos++] & 0xff;
                if (block == 0x3B) {
                    break;
                } else if (block == 0x21) {
                    int label = bytes[pos++] & 0xff;
                    if (label == 0xF9 && (bytes[pos] & 0xff) >= 4) {
                        int packed = bytes[pos + 1] & 0xff;
                        disposal = (packed >> 2) & 7;
                        delayMs = u16(bytes, pos + 2) * 10;
                        transparentIndex = (packed & 1) != 0 ? bytes[pos + 4] & 0xff : -1;
                    } else if (label == 0xFF && (bytes[pos] & 0xff) == 11 && pos + 16 <= bytes.length
                            && new String(bytes, pos + 1, 11, StandardCharsets.US_ASCII).equals("NETSCAPE2.0")
                            && (bytes[pos + 12] & 0xff) >= 3 && bytes[pos + 13] == 1) {
                        // A repeat count of 0 loops forever; n > 0 repeats n times, so plays n + 1.
                        int repeats = u16(bytes, pos + 14);
                        loopCount = repeats == 0 ? LOOP_COUNT_INFINITE : repeats + 1;
                    }
                    pos = skipSubBlocks(bytes, pos);
                } else if (block == 0x2C) {
                    int left = u16(bytes, pos);
                    int top = u16(bytes, pos + 2);
                    int w = u16(bytes, pos + 4);
                    int h = u16(bytes, pos + 6);
                    int imageFlags = bytes[pos + 8] & 0xff;
                    pos += 9;
                    int[] table = globalTable;
                    if ((imageFlags & 0x80) != 0) {
                        int size = 2 << (imageFlags & 7);
                        table = colorTable(bytes, pos, size);
                        pos += 3 * size;
                    }
                    if (table == null) throw new IllegalArgumentException("GIF frame without colour table");
                    int minCodeSize = bytes[pos++] & 0xff;
                    int dataStart = pos;
                    pos = skipSubBlocks(bytes, pos);
                    frames.add(new GifFrame(bytes, dataStart, minCodeSize, left, top, w, h,
                            (imageFlags & 0x40) != 0, table, transparentIndex, delayMs, disposal));
                    delayMs = 0;
                    disposal = 0;
                    transparentIndex = -1;
                } else {
                    throw new IllegalArgumentException("bad GIF block " + block);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A truncated file keeps the frames read before the cut.
        }
        if (frames.isEmpty()) throw new IllegalArgumentException("no frame in GIF");
        return new GifImage(width, height, bytes.length, frames, loopCount);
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

    /** Sum of the frame delays, in ms. */
    @Override
    public int getDuration() {
        int total = 0;
        for (GifFrame frame : frames) total += frame.getDurationMs();
        return total;
    }

    @Override
    public int[] getFrameDurations() {
        int[] durations = new int[frames.size()];
        for (int i = 0; i < durations.length; i++) durations[i] = frames.get(i).getDurationMs();
        return durations;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public int getSizeInBytes() {
        return sizeInBytes;
    }

    @Override
    public GifFrame getFrame(int index) {
        return frames.get(index);
    }

    /** Frames render at their own size only; the backend scales what they draw. */
    @Override
    public boolean doesRenderSupportScaling() {
        return false;
    }

    /** A GIF frame is drawn over what is there; its disposal mode says what is left after it. */
    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        GifFrame frame = frames.get(frameNumber);
        AnimatedDrawableFrameInfo.DisposalMethod disposal;
        if (frame.getDisposalMode() == GifFrame.DISPOSE_TO_BACKGROUND) {
            disposal = AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND;
        } else if (frame.getDisposalMode() == GifFrame.DISPOSE_TO_PREVIOUS) {
            disposal = AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_PREVIOUS;
        } else {
            disposal = AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT;
        }
        return new AnimatedDrawableFrameInfo(frameNumber, frame.getXOffset(), frame.getYOffset(),
                frame.getWidth(), frame.getHeight(), AnimatedDrawableFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS,
                disposal);
    }

    /** No bitmap config was asked for when decoding; frames render in ARGB_8888. */
    @Override
    public Bitmap.Config getAnimatedBitmapConfig() {
        return null;
    }

    /** Frees the native image; the stand-in holds no native memory. */
    @Override
    public void dispose() {
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    private static int[] colorTable(byte[] b, int offset, int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int p = offset + 3 * i;
            table[i] = 0xff000000 | (b[p] & 0xff) << 16 | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff);
        }
        return table;
    }

    /** Returns the position after the sub-blocks starting at pos (ended by a zero-length block). */
    static int skipSubBlocks(byte[] b, int pos) {
        int len;
        while ((len = b[pos++] & 0xff) != 0) pos += len;
        return pos;
    }
}
