/*
 * Encodes text as a PDF417 barcode into a BitMatrix under zxing's Writer interface. encode checks
 * the format and reads optional hints into a PDF417 encoder, a margin (default 30) and an error
 * correction level (default 2). encodeLowLevel then generates the symbol and rotates it when its
 * orientation differs from the requested size. It picks one integer scale and hands the cells to
 * buildMatrix, which copies them into a grid padded by the margin on every side.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

  private static BitMatrix buildMatrix(byte[][] mab, int margin) {
    // Size is the matrix plus margin on both sides. Example: 100 columns by 40 rows with margin 30
    // gives 160 by 100.
    BitMatrix grid = new BitMatrix(mab[0].length + 2 * margin, mab.length + 2 * margin);
    grid.b();
    // Each source row goes one y lower than the previous, starting from a value derived from
    // grid.e() less margin and 1.
    int yOffset = grid.e() - margin - 1;
    for (int y = 0; y < mab.length; ++y, --yOffset) {
      byte[] aMAB = mab[y];
      for (int x = 0; x < mab[0].length; ++x) {
        if (aMAB[x] == 1) {
          grid.g(x + margin, yOffset);
        }
      }
    }
    return grid;
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    // A wrong format throws IllegalArgumentException, not WriterException.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;
    if (hints != null) {
      // Hint values are read through toString(), so strings and typed values both work. An unknown
      // Compaction name, or a non-numeric margin or level, throws while parsing.
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint is cast, not parsed, so it must already be a Dimensions object.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeLowLevel(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix encodeLowLevel(PDF417 encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int width,
                                          int height,
                                          int margin) throws WriterException {

    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // Rotates when the requested shape and the matrix disagree. Example: width 400, height 200,
    // matrix 100 columns by 120 rows; height > width is false and columns < rows is true, so the
    // matrix is rotated to 120 by 100.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // Continuing the example: 400/120 = 3 and 200/100 = 2, so scale is the smaller value, 2,
    // keeping the symbol inside both bounds.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = scaleX < scaleY ? scaleX : scaleY;

    // A scale of 0 or 1 keeps the 1:4 matrix, so a target smaller than the symbol yields a grid
    // larger than width by height.
    if (scale > 1) {
      // Rows get four times the column scale, which keeps the 1:4 ratio of originalScale. A
      // rotated request is rotated again so it matches the orientation chosen above.
      byte[][] scaledMatrix =
          encoder.getBarcodeMatrix().getScaledMatrix(scale,  scale << 2);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, margin);
    }
    return buildMatrix(originalScale, margin);
  }

  
  private static byte[][] rotateMatrix(byte[][] matrix) {
    // Turns the matrix 90 degrees clockwise and swaps its dimensions: a 2-row by 3-column input
    // gives 3 rows by 2 columns.
    byte[][] rotated = new byte[matrix[0].length][matrix.length];
    for (int y = 0; y < matrix.length; y++) {
      for (int x = 0; x < matrix[0].length; x++) {
        // Source row y lands in column length - y - 1, so the top row becomes the rightmost
        // column.
        rotated[x][matrix.length - y - 1] = matrix[y][x];
      }
    }
    return rotated;
  }

}
