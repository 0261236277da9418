// Stand-in for the Genius-Android blur module (net.qiujuer.genius.blur.StackBlur, a native stack
// blur), which no public registry serves: a plain box blur in Java over the bitmap's pixels.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class StackBlur {

    /** Blurs the bitmap with the given radius, into the bitmap itself when it may be reused. */
    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable() ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, w, h, radius, 1, w);
        boxPass(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of `length` pixels (`step` apart; lines `lineStep` apart) over 2*radius+1 pixels. */
    private static void boxPass(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
