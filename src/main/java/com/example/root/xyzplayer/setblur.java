/*
 * Blurs a bitmap in plain Java: blur shrinks it to 40% with filtering, sets each pixel to the
 * per-channel mean of a window clipped at the edges, and returns the result as a new small
 * ARGB_8888 bitmap; the Context is not used.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.graphics.Bitmap;

public class setblur {
    private static final float SCALE = 0.4f;
    private static final int RADIUS = 4;

    /**
     * Returns a blurred copy: the image is scaled down, then each pixel becomes the mean of the
     * square of neighbours within RADIUS.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        // At least 1 pixel per side: a 2-pixel side gives round(0.8) = 1.
        int w = Math.max(1, Math.round(image.getWidth() * SCALE));
        int h = Math.max(1, Math.round(image.getHeight() * SCALE));
        int[] in = new int[w * h], out = new int[w * h];
        Bitmap.createScaledBitmap(image, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Clipping makes n 25 at a corner (5 by 5) and 81 inside (9 by 9).
                for (int yy = Math.max(0, y - RADIUS); yy <= Math.min(h - 1, y + RADIUS); yy++) {
                    for (int xx = Math.max(0, x - RADIUS); xx <= Math.min(w - 1, x + RADIUS); xx++) {
                        int c = in[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
