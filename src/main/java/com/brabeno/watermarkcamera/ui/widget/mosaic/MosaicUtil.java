/*
 * Pixelates a bitmap into a new one by averaging colour over square blocks.
 */
package com.brabeno.watermarkcamera.ui.widget.mosaic;

import android.graphics.Bitmap;

public class MosaicUtil {
    // 马赛克化的副本：每个方块取平均色
    public static Bitmap getMosaic(Bitmap src) {
        // Block side is a fortieth of the longer edge, at least 4: 4000x3000 gives 100 and 100x80
        // gives 4. Edge blocks are cut to the picture, so n counts only real pixels.
        int w = src.getWidth(), h = src.getHeight(), block = Math.max(4, Math.max(w, h) / 40);
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += block)
            for (int bx = 0; bx < w; bx += block) {
                int ey = Math.min(h, by + block), ex = Math.min(w, bx + block), r = 0, g = 0, b = 0, n = 0;
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++, n++) {
                        int c = px[y * w + x];
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                // Each channel is an integer average and alpha is forced opaque. Blocks do not
                // overlap, so writing averages back into px does not affect later blocks' reads.
                int c = 0xFF000000 | (r / n << 16) | (g / n << 8) | b / n;
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++)
                        px[y * w + x] = c;
            }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
