/*
 * Base of the per-pixel image filters. The constructor copies the source pixels once; imageProcess
 * then runs the subclass filter over each pixel in row order to build a new bitmap of the same
 * size, and getDstBitmap sends a broadcast and returns that bitmap. imageProcess must run first,
 * or getDstBitmap returns null. Helpers unpack channels, clamp them to 0-255, read neighbours with
 * edge clamping and give a vignette distance.
 */
package com.brabeno.watermarkcamera.utils.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/*
 * 滤镜基类：逐像素计算出同尺寸的新图；getDstBitmap发出不带path的广播，通知界面滤镜已完成
 */
public abstract class BaseFilter {
    protected final int width, height;
    /**
     * Row-major ARGB with index y * width + x; subclasses read it as the unchanged source.
     */
    protected final int[] pixels;
    private Bitmap dst;

    protected BaseFilter(Bitmap src) {
        width = src.getWidth();
        height = src.getHeight();
        pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    // 像素(x,y)(颜色c)的新RGB，透明度沿用原图
    protected abstract int filter(int x, int y, int c);

    public BaseFilter imageProcess() {
        int[] out = new int[pixels.length];
        for (int y = 0, i = 0; y < height; y++)
            for (int x = 0; x < width; x++, i++)
                out[i] = (pixels[i] & 0xFF000000) | (filter(x, y, pixels[i]) & 0xFFFFFF);
        dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, width, 0, 0, width, height);
        return this;
    }

    public Bitmap getDstBitmap(Context context, String action) {
        context.sendBroadcast(new Intent(action));
        return dst;
    }

    // 越界取边缘像素
    protected int pixel(int x, int y) {
        // Example: pixel(-1, 5) reads (0, 5), so filters that read neighbours need no bounds
        // checks.
        return pixels[Math.max(0, Math.min(height - 1, y)) * width + Math.max(0, Math.min(width - 1, x))];
    }

    protected static int red(int c) {
        return (c >> 16) & 0xFF;
    }

    protected static int green(int c) {
        return (c >> 8) & 0xFF;
    }

    protected static int blue(int c) {
        return c & 0xFF;
    }

    protected static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    protected static int rgb(int r, int g, int b) {
        // Each channel is clamped, so filters may pass in out-of-range sums.
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    // 到中心的归一化距离平方：中心0，边中点1，角2
    protected float distance(int x, int y) {
        // Example: in a 200x100 image, (200, 50) gives 1 and (0, 0) gives 2.
        float dx = (x - width / 2f) / (width / 2f), dy = (y - height / 2f) / (height / 2f);
        return dx * dx + dy * dy;
    }
}
