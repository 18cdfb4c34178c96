/*
 * Displays a bitmap through two matrices: a base matrix fitting the picture to the view by
 * DisplayType, and a supplementary matrix holding the user's zoom and pan, applied after it in
 * view coordinates. fit rebuilds the base matrix on a new bitmap, display type change or layout
 * change, and center then shifts the supplementary matrix so the picture is centred or
 * edge-filling before setting the combined matrix on the view.
 */
package com.brabeno.watermarkcamera.ui.widget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * 显示底图：基础矩阵按DisplayType适配控件，附加矩阵记录用户的缩放平移
 */
public class ImageViewTouchBase extends ImageView {
    public enum DisplayType {
        NONE, // 原尺寸居中
        FIT_TO_SCREEN // 缩放至适配控件
    }

    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    protected DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
    protected float mMaxZoom = 4f;
    private Bitmap mBitmap;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        BitmapDrawable d = null;
        if (bm != null) {// 让Drawable的尺寸等于图片像素，矩阵即"图片像素->控件"
            d = new BitmapDrawable(getResources(), bm);
            d.setTargetDensity(bm.getDensity());
        }
        setImageDrawable(d);
        // A new picture always starts without user zoom or pan.
        mSuppMatrix.reset();
        fit();
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        mSuppMatrix.reset();
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real size change refits; the user's zoom is kept and re-clamped by center.
        if (changed)
            fit();
    }

    private void fit() {
        mBaseMatrix.reset();
        int w = getWidth(), h = getHeight();
        if (mBitmap != null && w > 0 && h > 0) {
            float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
            // E.g. 2000x1000 in a 1000x1000 view with FIT_TO_SCREEN scales by 0.5 and moves down
            // 250. NONE keeps scale 1 and still centres, so a picture larger than the view gets
            // negative offsets and is cropped on both sides.
            float s = mDisplayType == DisplayType.FIT_TO_SCREEN ? Math.min(w / bw, h / bh) : 1f;
            mBaseMatrix.setScale(s, s);
            mBaseMatrix.postTranslate((w - bw * s) / 2f, (h - bh * s) / 2f);
        }
        center();
    }

    // 图片像素坐标 -> 控件坐标
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(mBaseMatrix);
        // postConcat applies the supplementary matrix after the base one, so its scale and shift
        // work in view pixels.
        m.postConcat(mSuppMatrix);
        return m;
    }

    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        // Reads only the supplementary scale, so 1 means the base fit whatever the base scale is;
        // this assumes no rotation or skew in that matrix.
        return v[Matrix.MSCALE_X];
    }

    // 图片小于控件时居中，大于时不留空边
    protected void center() {
        if (mBitmap != null && getWidth() > 0) {
            RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            getImageViewMatrix().mapRect(r);
            mSuppMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        // Runs even without a bitmap, so the view's matrix is always refreshed.
        setImageMatrix(getImageViewMatrix());
    }

    private static float shift(float start, float end, int size) {
        // Content that fits is centred: 300 wide starting at 50 in a 500 view shifts by 100 - 50 =
        // 50. Larger content is pulled to close a gap: a start of 20 gives -20, and an end of 400
        // in a 500 view gives +100.
        if (end - start <= size)
            return (size - (end - start)) / 2f - start;
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
