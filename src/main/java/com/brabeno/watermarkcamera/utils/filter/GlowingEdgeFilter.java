/*
 * Edge glow: each channel becomes twice the gradient magnitude to its right and lower neighbours,
 * so flat areas turn black and sharp changes turn bright.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 照亮边缘：与右、下像素的梯度
public class GlowingEdgeFilter extends BaseFilter {
    public GlowingEdgeFilter(Bitmap bitmap) {
        super(bitmap);
    }

    private static int edge(int v, int right, int down) {
        // Example: v 100, right 100, down 40 gives 2 * 60 = 120; rgb later clamps anything above
        // 255.
        return (int) (2 * Math.sqrt((v - right) * (v - right) + (v - down) * (v - down)));
    }

    @Override
    protected int filter(int x, int y, int c) {
        // On the last column or row, pixel() returns the pixel itself, so the gradient there uses
        // only the other direction.
        int right = pixel(x + 1, y), down = pixel(x, y + 1);
        return rgb(edge(red(c), red(right), red(down)), edge(green(c), green(right), green(down)),
                edge(blue(c), blue(right), blue(down)));
    }
}
