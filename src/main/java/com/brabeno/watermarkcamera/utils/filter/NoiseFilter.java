/*
 * Adds one random offset in -40..40 to all three channels of each pixel, so the noise brightens or
 * darkens without tinting.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;
import java.util.Random;

// 噪点
public class NoiseFilter extends BaseFilter {
    private final Random random = new Random();

    public NoiseFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        // nextInt(81) gives 0..80, and results differ on each run.
        int n = random.nextInt(81) - 40;
        return rgb(red(c) + n, green(c) + n, blue(c) + n);
    }
}
