// Stand-in for Fresco's animated-webp WebPFrame (see WebPImage): one ANMF frame, its place on the
// canvas, its duration, and its image chunks, decoded by the platform's WebP decoder to render.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.animated.AnimatedWebPFrame;

public class WebPFrame implements AnimatedWebPFrame {

    private final int xOffset;
    private final int yOffset;
    private final int width;
    private final int height;
    private final int duration;
    private final byte[] imageChunks;

    WebPFrame(int xOffset, int yOffset, int width, int height, int duration, byte[] imageChunks) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.imageChunks = imageChunks;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    /**
     * Draws this frame's image scaled to width x height into the top-left of bitmap, replacing
     * what was there.
     */
    @Override
    public void renderInto(int width, int height, Bitmap bitmap) {
        byte[] still = stillWebp();
        Bitmap decoded = BitmapFactory.decodeByteArray(still, 0, still.length);
        if (decoded == null) throw new IllegalStateException("frame cannot be decoded");
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(decoded, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        decoded.recycle();
    }

    /** The frame as a still WebP file; a VP8X header is added when it carries an ALPH chunk. */
    private byte[] stillWebp() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (imageChunks.length >= 4 && new String(imageChunks, 0, 4, StandardCharsets.US_ASCII).equals("ALPH")) {
            ByteBuffer vp8x = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
            vp8x.put((byte) 0x10);
            vp8x.put(new byte[3]);
            put24(vp8x, width - 1);
            put24(vp8x, height - 1);
            byte[] header = WebPImage.chunk("VP8X", vp8x.array());
            body.write(header, 0, header.length);
        }
        body.write(imageChunks, 0, imageChunks.length);
        ByteBuffer out = ByteBuffer.allocate(12 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        out.putInt(4 + body.size());
        out.put("WEBP".getBytes(StandardCharsets.US_ASCII));
        out.put(body.toByteArray());
        return out.array();
    }

    private static void put24(ByteBuffer out, int value) {
        out.put((byte) value).put((byte) (value >> 8)).put((byte) (value >> 16));
    }
}
