/*
 * Comic-strip effect: mixes each pixel's channels with absolute-difference formulas, then averages
 * the three results into a grey.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;
import android.content.Context;

// 连环画
public class ComicFilter extends BaseFilter {
    public ComicFilter(Bitmap bitmap, Context context, String action) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        int r = red(c), g = green(c), b = blue(c);
        // Each mix is scaled by a channel over 256 and clamped; black stays black and white (510 *
        // 255 / 256 = 508) clamps to white.
        int nr = clamp(Math.abs(g - b + g + r) * r / 256), ng = clamp(Math.abs(b - g + b + r) * r / 256),
                nb = clamp(Math.abs(b - g + b + r) * g / 256);
        int gray = (nr + ng + nb) / 3;
        return rgb(gray, gray, gray);
    }
}
