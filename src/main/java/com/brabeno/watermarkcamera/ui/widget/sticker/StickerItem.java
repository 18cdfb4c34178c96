/*
 * Holds one sticker or watermark bitmap with the matrix that maps bitmap pixels into view
 * coordinates. The view reads corners to draw handles, calls contains for hit tests and calls
 * rotateScale for corner drags, all through that one matrix. Edits are post-concatenated, so they
 * compose in view space.
 */
package com.brabeno.watermarkcamera.ui.widget.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/*
 * 一张贴纸或水印：图片及其 图片->StickerView 的变换矩阵
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public boolean isWaterMark;

    public StickerItem(Bitmap bitmap, boolean isWaterMark, int viewWidth, int viewHeight) {
        this.bitmap = bitmap;
        this.isWaterMark = isWaterMark;
        // Example: a 400x200 bitmap in a 600x800 view gives s = min(1, min(300/400, 400/200)) =
        // 0.75, so 300x150 placed at (150, 325). With a zero view size, before layout, s stays 1
        // and both offsets clamp to 0.
        float w = bitmap.getWidth(), h = bitmap.getHeight(), s = 1f;
        if (viewWidth > 0 && viewHeight > 0)// 最大占控件的一半，居中
            s = Math.min(1f, Math.min(viewWidth / 2f / w, viewHeight / 2f / h));
        matrix.setScale(s, s);
        matrix.postTranslate(Math.max(0, (viewWidth - w * s) / 2f), Math.max(0, (viewHeight - h * s) / 2f));
    }

    // 四角在控件中的坐标：左上、右上、右下、左下
    public float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Corner order is top-left, top-right, bottom-right, bottom-left; the view relies on
        // indices 0-1 for delete and 4-5 for rotate.
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap space, so a rotated or scaled sticker is hit-tested
        // against its true outline rather than a bounding box.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    // 拖动右下角：以中心为轴缩放并旋转
    public void rotateScale(float oldX, float oldY, float x, float y) {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        float d0 = (float) Math.hypot(oldX - c[0], oldY - c[1]), d1 = (float) Math.hypot(x - c[0], y - c[1]);
        // Skips tiny radii: a start near the centre would give a huge scale ratio, and a finger
        // within 10 px of the centre would shrink the sticker to almost nothing.
        if (d0 < 1 || d1 < 10)
            return;
        // Scales by the ratio of distances, then rotates by the change of angle, both about the
        // current centre; a drag from 100 px to 150 px away scales by 1.5.
        matrix.postScale(d1 / d0, d1 / d0, c[0], c[1]);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(oldY - c[1], oldX - c[0])), c[0], c[1]);
    }
}
