package com.cat.simulatioo;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur on the bitmap's pixels, run across the rows and then down the columns.
 */
public class Blur {

    /**
     * A blurred copy of bitmap: each pixel becomes the mean of the pixels within radius of it.
     */
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        blurLines(pixels, pass, w, h, 1, w, radius);
        blurLines(pass, pixels, h, w, w, 1, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs count lines of length pixels each; step is the distance between two pixels of a
     * line, next the distance between the starts of two lines.
     */
    private static void blurLines(int[] in, int[] out, int length, int count, int step, int next,
            int radius) {
        for (int line = 0; line < count; line++) {
            int start = line * next;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
