/*
 * Draws a text string centred over a shape filled with one colour: an oval when round, a rectangle
 * otherwise, sized to the drawable's bounds. Builder collects width, height, font size, text
 * colour, typeface, bold and upper-case settings. build or buildRound copies them into a new
 * drawable with the given text and fill colour, so later builder changes don't reach it. Text size
 * is either fixed at build time or, when unset, recomputed from the bounds on each draw.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * A drawable of short text (a letter, a number) centred on a filled rectangle or circle, e.g. a
 * one-letter avatar. Built with
 * {@code builder().beginConfig()...endConfig().buildRound(text, color)}.
 */
public class AvatarDrawableProvider extends Drawable {

    private final String text;
    private final boolean round;
    private final int width;
    private final int height;
    private final float fontSize;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarDrawableProvider(Builder b, String text, int color, boolean round) {
        // Upper-casing uses the default locale and happens only when toUpperCase was called. Null
        // text becomes an empty string either way, so draw never receives null.
        this.text = b.upperCase && text != null ? text.toUpperCase(Locale.getDefault()) : (text == null ? "" : text);
        this.round = round;
        this.width = b.width;
        this.height = b.height;
        this.fontSize = b.fontSize;
        shapePaint.setColor(color);
        textPaint.setColor(b.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface font = b.font != null ? b.font : Typeface.DEFAULT;
        // Bold both picks the bold variant of the typeface and turns on fake bold, which also
        // thickens fonts that have no bold style.
        textPaint.setTypeface(b.bold ? Typeface.create(font, Typeface.BOLD) : font);
        textPaint.setFakeBoldText(b.bold);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        RectF r = new RectF(bounds);
        if (round) {
            canvas.drawOval(r, shapePaint);
        } else {
            canvas.drawRect(r, shapePaint);
        }
        // An unset font size (any value not above zero) means half the shorter side: bounds of 100
        // by 80 give 40.
        float size = fontSize > 0 ? fontSize : Math.min(bounds.width(), bounds.height()) / 2f;
        textPaint.setTextSize(size);
        // ascent is negative, so this moves the baseline below the centre by half the glyph
        // height. For example, ascent -30 and descent 8 put the baseline 11 below the centre,
        // centring the text box vertically.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The default of -1 tells layout that the drawable has no intrinsic width and takes
        // whatever bounds it is given.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the shape takes the filter; the text keeps its own colour.
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Configures the text (beginConfig ... endConfig), then builds a rect or round drawable. */
    public static class Builder {
        /**
         * -1 marks width, height and font size as unset.
         */
        private int width = -1;
        private int height = -1;
        private float fontSize = -1;
        /**
         * Opaque white.
         */
        private int textColor = 0xFFFFFFFF;
        private Typeface font;
        private boolean bold;
        private boolean upperCase;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * The int is stored as a float; zero or a negative value leaves draw to derive the size
         * from the bounds.
         */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.upperCase = true;
            return this;
        }

        /** Text on a rectangle. */
        public AvatarDrawableProvider build(String text, int color) {
            return new AvatarDrawableProvider(this, text, color, false);
        }

        /** Text on a circle. */
        public AvatarDrawableProvider buildRound(String text, int color) {
            return new AvatarDrawableProvider(this, text, color, true);
        }
    }
}
