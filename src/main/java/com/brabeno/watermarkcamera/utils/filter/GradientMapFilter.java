/*
 * Maps luminance onto a colour ramp from dark purple at black to warm yellow at white.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.graphics.Bitmap;

// 渐变映射：灰度映射到深紫->暖黄
public class GradientMapFilter extends BaseFilter {
    public GradientMapFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int filter(int x, int y, int c) {
        int gray = (red(c) * 299 + green(c) * 587 + blue(c) * 114) / 1000;
        // Gray 0 gives (30, 10, 80) and gray 255 gives (255, 210, 127).
        return rgb(30 + 225 * gray / 255, 10 + 200 * gray / 255, 80 + 47 * gray / 255);
    }
}
