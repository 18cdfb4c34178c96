/*
 * Zoom blur: averages ten samples along the line from each pixel toward the image centre, so the
 * blur grows with distance from the centre.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 径向(变焦)模糊：沿指向中心的方向取样平均，length为向中心取样的百分比
public class ZoomBlurFilter extends BaseFilter {
    private static final int SAMPLES = 10;
    private final int length;

    public ZoomBlurFilter(Bitmap bitmap, int length) {
        super(bitmap);
        this.length = length;
    }

    @Override
    protected int filter(int x, int y, int c) {
        float cx = width / 2f, cy = height / 2f;
        int r = 0, g = 0, b = 0;
        for (int k = 0; k < SAMPLES; k++) {
            // k 0 samples the pixel itself; with length 50 the last sample sits at s = 1 - 0.5 * 9
            // / 10 = 0.55 of the way out from the centre.
            float s = 1 - length / 100f * k / SAMPLES;
            // Coordinates are truncated, and pixel() clamps any that fall outside the image.
            int p = pixel((int) (cx + (x - cx) * s), (int) (cy + (y - cy) * s));
            r += red(p);
            g += green(p);
            b += blue(p);
        }
        return rgb(r / SAMPLES, g / SAMPLES, b / SAMPLES);
    }
}
