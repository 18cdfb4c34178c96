/*
 * Lomo look: raises contrast by 1.3 around mid-grey, then darkens toward the corners.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// LOMO：加强对比，四角暗角
public class LomoFilter extends BaseFilter {
    public LomoFilter(Bitmap bitmap) {
        super(bitmap);
    }

    private static int contrast(int v) {
        return clamp((int) ((v - 128) * 1.3f + 128));
    }

    @Override
    protected int filter(int x, int y, int c) {
        // f is 1 at the centre, 0.8 at an edge midpoint (d 0.5) and 0.2 at a corner (d 1).
        float d = distance(x, y) / 2, f = 1 - 0.8f * d * d;
        return rgb((int) (contrast(red(c)) * f), (int) (contrast(green(c)) * f), (int) (contrast(blue(c)) * f));
    }
}
