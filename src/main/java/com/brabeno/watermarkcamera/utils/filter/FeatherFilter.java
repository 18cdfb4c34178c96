/*
 * Lightens pixels toward white outside an inner ellipse, more strongly toward the corners.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 羽化：四周渐变为白色
public class FeatherFilter extends BaseFilter {
    public FeatherFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        float d = distance(x, y);
        // Inside d 0.5 nothing changes; at an edge midpoint (d 1) 127 is added, and at a corner (d
        // 2) 382, which clamps to white.
        int v = d > 0.5f ? (int) ((d - 0.5f) * 255) : 0;
        return rgb(red(c) + v, green(c) + v, blue(c) + v);
    }
}
