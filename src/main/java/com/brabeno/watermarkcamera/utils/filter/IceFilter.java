/*
 * Icy effect: each output channel is 1.5 times the absolute difference between its input channel
 * and the others, computed one after another.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 冰冻
public class IceFilter extends BaseFilter {
    public IceFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        int r = red(c), g = green(c), b = blue(c);
        int nr = clamp(Math.abs((r - g - b) * 3 / 2));
        // Green and blue subtract the already computed channels; rgb clamps blue.
        int ng = clamp(Math.abs((g - b - nr) * 3 / 2));
        return rgb(nr, ng, Math.abs((b - nr - ng) * 3 / 2));
    }
}
