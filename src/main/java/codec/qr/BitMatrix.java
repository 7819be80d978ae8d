/*
 * Fixed-size grid of byte cells stored row by row as matrix[y][x], while every accessor takes (x,
 * y). Cells normally hold 0 or 1, and any other value prints as blank in toString.
 */
package codec.qr;

import java.util.Arrays;

public final class BitMatrix {

    private final int width;
    private final int height;
    private final byte[][] matrix;

    public BitMatrix(int width, int height) {
        matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] bytes : matrix) {
            Arrays.fill(bytes, value);
        }
    }

    @Override
    public String toString() {
        // Each cell prints as two characters, " 0", " 1" or two spaces, and each row ends with a
        // newline.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytes = matrix[y];
            for (int x = 0; x < width; ++x) {
                byte value = bytes[x];
                switch (value) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public byte get(int x, int y) {
        return matrix[y][x];
    }


    /**
     * Returns the live array, so writes through it change this matrix.
     */
    public byte[][] getMatrix() {
        return matrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 255 would be stored as -1.
        matrix[y][x] = (byte) value;
    }


    public void setBit(int x, int y, boolean value) {
        matrix[y][x] = (byte) (value ? 1 : 0);
    }
}
