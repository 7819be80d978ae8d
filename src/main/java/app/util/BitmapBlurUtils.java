/*
 * Blurs a bitmap's colour channels with a stack blur, a triangle-weighted average of each pixel's
 * neighbours. One horizontal pass over the rows writes into separate r, g and b arrays, and one
 * vertical pass over their columns writes back into the pixel array. Each pass keeps a ring of the
 * div most recent samples plus running sums, so each output pixel costs the same number of updates
 * whatever the radius. Samples past an edge repeat the edge pixel, and alpha is carried over
 * untouched.
 */
package app.util;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class BitmapBlurUtils {
    /**
     * With canReuseInBitmap true the given bitmap is overwritten, so it must be mutable for
     * setPixels. Otherwise a mutable copy is blurred and the input is left as it was. A radius
     * below 1 returns that bitmap without blurring.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[(w * h)];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // dv_divisor is radius + 1, and the window weights radius+1-|i| add up to its square. For
        // radius 2 the weights are 1,2,3,2,1, summing to 9, so dv has 9*256 = 2304 entries and
        // dv[i] = i/9. The largest weighted sum, 255*9 = 2295, still indexes inside the table, so
        // a lookup replaces a division.
        int dv_divisor = (div + 1) >> 1;
        int[] dv = new int[(dv_divisor * dv_divisor * 256)];
        for (int i2 = 0; i2 < dv.length; i2++) {
            dv[i2] = i2 / (dv_divisor * dv_divisor);
        }
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int radiusPlus1 = radius + 1;
        int yi = 0;
        int y = 0;
        int yp = 0;
        // horizontal pass: fills r, g, b with the row-blurred channels
        while (y < h) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int i3 = -radius;
            while (i3 <= radius) {
                // Clamping to 0..wm makes the left half of the first window repeat the row's first
                // pixel, and makes a row narrower than the radius repeat its last pixel.
                int p = pix[yi + Math.min(wm, Math.max(i3, 0))];
                int[] sir = stack[i3 + radius];
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs = radiusPlus1 - Math.abs(i3);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // outsum holds the left half and centre of the window (offsets up to 0), and insum
                // holds the right half. The sliding step below moves each sample from in to out as
                // it passes the centre.
                if (i3 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                i3++;
            }
            int x = 0;
            int stackpointer2 = radius;
            while (x < w) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                int rsum2 = rsum - routsum;
                int gsum2 = gsum - goutsum;
                int bsum2 = bsum - boutsum;
                // The oldest sample sits radius slots behind the centre pointer, and its slot is
                // reused for the sample entering on the right. The order is: drop outsum from the
                // sum, remove the leaving sample from outsum, add the new one to insum and the
                // sum, advance the centre, then move the new centre sample from insum to outsum.
                int[] sir2 = stack[((stackpointer2 - radius) + div) % div];
                int routsum2 = routsum - sir2[0];
                int goutsum2 = goutsum - sir2[1];
                int boutsum2 = boutsum - sir2[2];
                if (y == 0) {
                    // The clamped right-edge index of each column is the same for every row, so it
                    // is computed on the first row only. For w = 10 and radius 3, column 8 reads
                    // index 9 rather than 12.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[yp + vmin[x]];
                sir2[0] = (16711680 & p2) >> 16;
                sir2[1] = (65280 & p2) >> 8;
                sir2[2] = p2 & 255;
                int rinsum2 = rinsum + sir2[0];
                int ginsum2 = ginsum + sir2[1];
                int binsum2 = binsum + sir2[2];
                rsum = rsum2 + rinsum2;
                gsum = gsum2 + ginsum2;
                bsum = bsum2 + binsum2;
                stackpointer2 = (stackpointer2 + 1) % div;
                int[] sir3 = stack[stackpointer2 % div];
                routsum = routsum2 + sir3[0];
                goutsum = goutsum2 + sir3[1];
                boutsum = boutsum2 + sir3[2];
                rinsum = rinsum2 - sir3[0];
                ginsum = ginsum2 - sir3[1];
                binsum = binsum2 - sir3[2];
                yi++;
                x++;
            }
            yp += w;
            y++;
        }
        // vertical pass: blurs the columns of r, g, b back into pix, keeping alpha
        for (int x2 = 0; x2 < w; x2++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Starts radius rows above the top. Math.max(0, yp2) clamps those reads to row 0, and
            // yp2 stops advancing once i5 reaches hm, so a bitmap shorter than the radius repeats
            // its bottom row.
            int yp2 = -radius * w;
            for (int i5 = -radius; i5 <= radius; i5++) {
                int index = Math.max(0, yp2) + x2;
                int[] sir4 = stack[i5 + radius];
                sir4[0] = r[index];
                sir4[1] = g[index];
                sir4[2] = b[index];
                int rbs2 = radiusPlus1 - Math.abs(i5);
                rsum += r[index] * rbs2;
                gsum += g[index] * rbs2;
                bsum += b[index] * rbs2;
                if (i5 > 0) {
                    rinsum += sir4[0];
                    ginsum += sir4[1];
                    binsum += sir4[2];
                } else {
                    routsum += sir4[0];
                    goutsum += sir4[1];
                    boutsum += sir4[2];
                }
                if (i5 < hm) {
                    yp2 += w;
                }
            }
            int yi4 = x2;
            int stackpointer3 = radius;
            for (int y2 = 0; y2 < h; y2++) {
                // pix still holds the unblurred input here, because the horizontal pass wrote only
                // to r, g and b. Only its colour bits are replaced, by the table-divided sums.
                pix[yi4] = (pix[yi4] & -16777216) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir5 = stack[((stackpointer3 - radius) + div) % div];
                routsum -= sir5[0];
                goutsum -= sir5[1];
                boutsum -= sir5[2];
                if (x2 == 0) {
                    // vmin is shared with the horizontal pass. Column 0 overwrites each entry with
                    // a row offset already multiplied by w before any column reads it, so values
                    // left from the first pass are never used.
                    vmin[y2] = Math.min(y2 + radiusPlus1, hm) * w;
                }
                int p3 = x2 + vmin[y2];
                sir5[0] = r[p3];
                sir5[1] = g[p3];
                sir5[2] = b[p3];
                rinsum += sir5[0];
                ginsum += sir5[1];
                binsum += sir5[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer3 = (stackpointer3 + 1) % div;
                sir5 = stack[stackpointer3];
                routsum += sir5[0];
                goutsum += sir5[1];
                boutsum += sir5[2];
                rinsum -= sir5[0];
                ginsum -= sir5[1];
                binsum -= sir5[2];
                yi4 += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
