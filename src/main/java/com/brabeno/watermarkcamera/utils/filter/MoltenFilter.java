/*
 * Molten-metal effect: each channel is scaled by 128 over the sum of the other two.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 熔铸
public class MoltenFilter extends BaseFilter {
    public MoltenFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        int r = red(c), g = green(c), b = blue(c);
        // The +1 avoids dividing by zero on black; pure red (255, 0, 0) gives 32640, which clamps
        // to 255.
        return rgb(r * 128 / (g + b + 1), g * 128 / (r + b + 1), b * 128 / (r + g + 1));
    }
}
