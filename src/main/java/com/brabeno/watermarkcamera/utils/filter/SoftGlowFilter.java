/*
 * Soft glow: the constructor builds a box-blurred copy of the image, and filter blends each pixel
 * with that copy in screen mode, which never darkens.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 柔光：原图与模糊图滤色混合
public class SoftGlowFilter extends BaseFilter {
    private final int[] blurred;

    public SoftGlowFilter(Bitmap bitmap) {
        super(bitmap);
        // The radius scales with the shorter side and is at least 2; a 600x900 image gives 20.
        int radius = Math.max(2, Math.min(width, height) / 30);
        int[] tmp = new int[pixels.length];
        blurred = new int[pixels.length];
        // A separable blur: rows go into tmp first, then the columns of tmp go into blurred. The
        // row pass starts each line at y * width with step 1; the column pass starts at x with
        // step width.
        boxBlur(pixels, tmp, height, width, width, 1, radius);// 横向
        boxBlur(tmp, blurred, width, 1, height, width, radius);// 纵向
    }

    private static int screen(int a, int b) {
        // Screen blend: 255 minus the product of the inverses; a stays a against 0 and becomes 255
        // against 255.
        return 255 - (255 - a) * (255 - b) / 255;
    }

    private static void boxBlur(int[] src, int[] dst, int lines, int lineStep, int n, int step, int radius) {
        for (int line = 0; line < lines; line++)
            for (int i = 0; i < n; i++) {
                int r = 0, g = 0, b = 0, count = 0;
                // The window shrinks at the borders, and count divides by the samples actually
                // taken.
                for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++, count++) {
                    int c = src[line * lineStep + j * step];
                    r += red(c);
                    g += green(c);
                    b += blue(c);
                }
                dst[line * lineStep + i * step] = rgb(r / count, g / count, b / count);
            }
    }

    @Override
    protected int filter(int x, int y, int c) {
        int b = blurred[y * width + x];
        return rgb(screen(red(c), red(b)), screen(green(c), green(b)), screen(blue(c), blue(b)));
    }
}
