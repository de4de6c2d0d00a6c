/*
 * Copies all pixels into one int array, box-averages every row and then every column, does that
 * twice, and writes the array back. Two box passes give a tent-shaped blur.
 */
package android.support.v4;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run twice over rows and columns.
 */
public class BlurUtils {

    /**
     * @param recycle true when the source may be blurred in place (it must be mutable); otherwise
     *                a copy is blurred
     */
    public static Bitmap blur(Bitmap source, int radius, boolean recycle) {
        // A copy is a mutable ARGB_8888 bitmap. copy can return null, and that null is returned as
        // is.
        Bitmap bitmap = recycle && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            // A radius below 1 returns the bitmap unblurred, which is still a copy unless the
            // source was used in place.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // One buffer long enough for the longest row or column is reused by every line.
        int[] buffer = new int[Math.max(w, h)];
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                boxLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                boxLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel of one row or column with its neighbours within radius. */
    private static void boxLine(int[] pixels, int start, int step, int length, int radius, int[] out) {
        for (int i = 0; i < length; i++) {
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            // The window is clipped at both ends, so n shrinks there. With radius 2 the first
            // pixel averages pixels 0 to 2, so n is 3.
            for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                int p = pixels[start + k * step];
                // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
                n++;
            }
            out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
        // Results go to out first so each average uses the original neighbours, not ones already
        // changed in this line.
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}
