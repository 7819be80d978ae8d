/*
 * Scores a module grid with QR mask penalty rules and tests which cells a given mask pattern
 * selects. Each scorer reads the BitMatrix backing array directly and treats the value 1 as dark.
 * Rows and columns are scanned separately, and look-around ranges are clamped to the grid edges.
 */
package codec.qr;

final class QrMaskEvaluator {

    /**
     * 连续五个及以上同色模块的惩罚：每段得 3 分，超出五个的每个模块再加 1 分。
     */
    private static int getRunPenalty(BitMatrix bitMatrix, boolean isHorizontal) {
        int penalty = 0;
        // A horizontal scan walks each row along its width; a vertical scan swaps the limits and
        // index order to walk each column.
        int iLimit = isHorizontal ? bitMatrix.getHeight() : bitMatrix.getWidth();
        int jLimit = isHorizontal ? bitMatrix.getWidth() : bitMatrix.getHeight();
        byte[][] matrix = bitMatrix.getMatrix();
        for (int i = 0; i < iLimit; i++) {
            // -1 starts each line, so the first module opens a new run of length 1.
            byte lastValue = -1;
            int runLength = 0;
            for (int j = 0; j < jLimit; j++) {
                byte value = isHorizontal ? matrix[i][j] : matrix[j][i];
                if (value != lastValue) {
                    if (runLength >= 5) {
                        // Example: a run of 7 scores 7 - 5 + 3 = 5.
                        penalty += runLength - 5 + 3;
                    }
                    lastValue = value;
                    runLength = 1;
                } else {
                    runLength++;
                }
            }
            // Scores a run that reaches the end of the line, which the loop never closes.
            if (runLength >= 5) {
                penalty += runLength - 5 + 3;
            }
        }
        return penalty;
    }


    /**
     * 每个同色的 2x2 区块得 3 分，重叠的区块分别计算。
     */
    static int getBlockPenalty(BitMatrix bitMatrix) {
        byte[][] matrix = bitMatrix.getMatrix();
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int penalty = 0;
        // Stopping one short of width and height keeps x + 1 and y + 1 inside the grid. A 3x3 grid
        // of one colour has four overlapping blocks, so it scores 12.
        for (int y = 0; y < height - 1; y++) {
            byte[] ys = matrix[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = ys[x];
                // 与右侧、下方和右下方的模块同色时构成 2x2 区块
                if (value == ys[x + 1] && value == matrix[y + 1][x] && value == matrix[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * 3;
    }

    /**
     * 水平或垂直方向出现 1:0:1:1:1:0:1 的图案，且任一侧有四个浅色模块时，每处得 40 分。
     */
    static int getFinderPenalty(BitMatrix bitMatrix) {
        byte[][] m = bitMatrix.getMatrix();
        int penalty = 0;
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // 在水平行进中寻找 1:1:3:1:1
                byte[] ms = m[y];
                // x + 6 < width keeps the seven modules inside the row. Only the part of each
                // four-module side that lies inside the grid is checked, so at x = 0 the left side
                // is empty and counts as clear.
                if (x + 6 < width
                        && ms[x] == 1
                        && ms[x + 1] == 0
                        && ms[x + 2] == 1
                        && ms[x + 3] == 1
                        && ms[x + 4] == 1
                        && ms[x + 5] == 0
                        && ms[x + 6] == 1
                        && (isRangeClear(ms, x - 4, x)
                        || isRangeClear(ms, x + 7, x + 11))) {
                    penalty += 1;
                }
                // 在垂直线上寻找 1:1:3:1:1
                if (y + 6 < height
                        && m[y][x] == 1
                        && m[y + 1][x] == 0
                        && m[y + 2][x] == 1
                        && m[y + 3][x] == 1
                        && m[y + 4][x] == 1
                        && m[y + 5][x] == 0
                        && m[y + 6][x] == 1
                        && (isColumnRangeClear(m, x, y - 4, y)
                        || isColumnRangeClear(m, x, y + 7, y + 11))) {
                    penalty += 1;
                }
            }
        }

        return penalty * 40;
    }

    static int getDarkRatioPenalty(BitMatrix bitMatrix) {
        byte[][] m = bitMatrix.getMatrix();
        int countDark = 0;
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        for (int y = 0; y < height; ++y) {
            byte[] ms = m[y];
            for (int x = 0; x < width; ++x) {
                if (ms[x] == 1) {
                    ++countDark;
                }
            }
        }
        int total = bitMatrix.getHeight() * bitMatrix.getWidth();
        // 2 * dark - total measures the distance from half dark; k is the number of whole 5% steps
        // away. Example: 300 dark of 441 gives |600 - 441| * 10 / 441 = 3, so 30. Width and height
        // must be positive, since total is the divisor.
        int k = Math.abs((countDark << 1) - total) * 10 / total;
        return k * 10;
    }


    /**
     * 判断 (x, y) 处的模块在给定掩码图案下是否被掩码，i 为行 (y)，j 为列 (x)。
     */
    static boolean isMasked(int maskPattern, int x, int y) {
        int i = y;
        int j = x;
        // Example for pattern 0: x = 1, y = 2 sums to 3, which is odd, so the module is not
        // masked. Pattern 1 depends only on row parity and pattern 2 only on column.
        switch (maskPattern) {
            case 0:
                return ((i + j) & 0x01) == 0;
            case 1:
                return (i & 0x01) == 0;
            case 2:
                return j % 3 == 0;
            case 3:
                return (i + j) % 3 == 0;
            case 4:
                return (((i / 2) + (j / 3)) & 0x01) == 0;
            case 5:
                return ((i * j) & 0x01) + ((i * j) % 3) == 0;
            case 6:
                return ((((i * j) & 0x01) + ((i * j) % 3)) & 0x01) == 0;
            case 7:
                return ((((i * j) % 3) + ((i + j) & 0x01)) & 0x01) == 0;
            default:
                // Only patterns 0 to 7 are valid; any other value throws.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    private static boolean isRangeClear(byte[] array, int first, int lastExclusive) {
        // Clamping keeps indices in bounds. An empty range returns true, and only the value 1
        // breaks clearness.
        first = Math.max(first, 0);
        lastExclusive = Math.min(lastExclusive, array.length);
        for (int i = first; i < lastExclusive; ++i) {
            if (array[i] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isColumnRangeClear(byte[][] array,
                                              int column,
                                              int firstRow,
                                              int lastRowExclusive) {
        firstRow = Math.max(firstRow, 0);
        // Row bounds are clamped to the number of rows, but the column index is used unchanged.
        lastRowExclusive = Math.min(lastRowExclusive, array.length);
        for (int i = firstRow; i < lastRowExclusive; ++i) {
            if (array[i][column] == 1) {
                return false;
            }
        }
        return true;
    }

    static int getTotalPenalty(BitMatrix bitMatrix) {
        // Adds the run penalty over rows to the run penalty over columns.
        return getRunPenalty(bitMatrix, true) + getRunPenalty(bitMatrix, false);
    }
}
