/*
 * Holds one or more ARGB colours, a kind and a gradient direction, as the base for text, stroke,
 * background and shadow colours. Kind 0 means no colour and leaves colors null, 1 means one
 * colour, and 2 means several. Constructors derive the kind from how many colours are given, and
 * subclasses serialize these instance fields through the shared Gson instance. createGradient
 * spreads the colours across a box as a LinearGradient.
 */
package sticker.style;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ColorSpec {
    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int BLACK = Color.parseColor("#000000");
    protected static Gson GSON = new Gson();
    private int[] colors;
    private int kind;
    /**
     * Gradient axis read by createGradient: 0 left to right, 1 right to left, 2 top to bottom, 3
     * bottom to top; any other value runs right to left.
     */
    public int direction;

    protected ColorSpec() {
        this.direction = 0;
        this.kind = 0;
    }

    protected ColorSpec(int color) {
        this.direction = 0;
        this.kind = 1;
        this.colors = new int[]{color};
    }

    /**
     * The array is kept as passed, not copied; one element gives kind 1, two or more give kind 2.
     * A call with a single int resolves to the int constructor instead.
     */
    protected ColorSpec(int... colors) {
        this.direction = 0;
        if (colors.length > 1) {
            this.kind = 2;
        } else {
            this.kind = 1;
        }
        this.colors = colors;
    }

    protected ColorSpec(String color) {
        this.direction = 0;
        this.kind = 1;
        this.colors = new int[]{Color.parseColor(color)};
    }

    /**
     * Each string goes through Color.parseColor, which throws IllegalArgumentException for an
     * unknown colour; for example ["#FF0000", "#0000FF"] gives kind 2 with two entries.
     */
    protected ColorSpec(List<String> colors) {
        this.direction = 0;
        if (colors.size() > 1) {
            this.kind = 2;
        } else {
            this.kind = 1;
        }

        this.colors = new int[colors.size()];
        for (int i = 0; i < colors.size(); ++i) {
            this.colors[i] = Color.parseColor(colors.get(i));
        }
    }

    public boolean sameColorsAs(ColorSpec other) {
        return this.hasMultipleColors() != other.hasMultipleColors() ? false : Arrays.equals(this.colors, other.colors);
    }

    public int firstColor() {
        return this.colors[0];
    }

    public int[] getColors() {
        return this.colors;
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * Null positions spread the colours evenly along the axis, and CLAMP extends the end colours
     * beyond it. For width 100, direction 1 runs from x 100 to x 0.
     */
    public LinearGradient createGradient(int width, int height) {
        if (this.direction == 0) {
            return new LinearGradient(0, 0, width, 0, this.colors, null, Shader.TileMode.CLAMP);
        } else if (this.direction == 1) {
            return new LinearGradient(width, 0, 0, 0, this.colors, null, Shader.TileMode.CLAMP);
        } else if (this.direction == 2) {
            return new LinearGradient(0, 0, 0, height, this.colors, null, Shader.TileMode.CLAMP);
        } else if (this.direction == 3) {
            return new LinearGradient(0, height, 0, 0, this.colors, null, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(width, 0, 0, 0, this.colors, null, Shader.TileMode.CLAMP);
        }
    }

    public boolean isGradient() {
        return this.kind == 2;
    }

    /** The gradient for a width x height area (see createGradient). */
    public Shader createShader(int width, int height) {
        return createGradient(width, height);
    }

    /** The single colour; transparent when there is no colour (kind 0). */
    public int solidColor() {
        return this.kind == 0 ? Color.TRANSPARENT : this.colors[0];
    }

    public boolean hasMultipleColors() {
        return this.colors.length > 1;
    }

    /**
     * Kind and direction are ignored, so specs that differ only in direction are equal; hashCode
     * uses the same inputs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ColorSpec that = (ColorSpec) o;

            if (hasMultipleColors() != that.hasMultipleColors()) {
                return false;
            }
            if (!Arrays.equals(colors, that.colors)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(hasMultipleColors());
        result = 31 * result + Arrays.hashCode(colors);
        return result;
    }
}
