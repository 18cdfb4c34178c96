/*
 * Keeps a transparent ARGB layer the size of the base picture and lets the finger draw onto it,
 * while showing it scaled to fit and centred in the view. Touch points are mapped back into layer
 * pixels through the inverse of the fit matrix, and the stroke width is divided by the fit scale
 * so lines look brushWidth pixels wide on screen. Touches draw nothing until setBitmap has been
 * called.
 */
package com.brabeno.watermarkcamera.ui.widget.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/*
 * 画笔层：与底图同尺寸的透明图层，手指在上面画线；显示时与底图一样居中适配控件
 */
public class PaintImageView extends View {
    public enum Mode {
        PAINT
    }

    protected Bitmap layer;
    private Canvas layerCanvas;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    protected float brushWidth = 10;// 控件上的笔刷宽度(px)
    private Mode mode = Mode.PAINT;
    private final Matrix fit = new Matrix(), inverse = new Matrix();
    private float scale = 1f, lastX, lastY;

    public PaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.RED);
    }

    // 按底图尺寸建透明图层
    public void setBitmap(Bitmap bitmap) {
        // Only the size of the given picture is used; its pixels are not drawn here, and earlier
        // drawing is dropped with the old layer.
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        updateFit();
        invalidate();
    }

    public void setBrushWidth(int width, int color) {
        brushWidth = width;
        paint.setColor(color);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    // 画好的图层(与底图同尺寸)
    public Bitmap saveBitmap() {
        // Returns an immutable copy, so later drawing does not change the returned bitmap; null
        // before setBitmap.
        return layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void cleanPath() {
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    // 未布局(尺寸0)时控件坐标即图层坐标
    private void updateFit() {
        fit.reset();
        scale = 1f;
        if (layer != null && getWidth() > 0 && getHeight() > 0) {
            // E.g. a 1080x1920 view and a 2160x2880 layer give scale min(0.5, 0.667) = 0.5, drawn
            // 1080x1440 and shifted down (1920 - 1440) / 2 = 240 px.
            scale = Math.min((float) getWidth() / layer.getWidth(), (float) getHeight() / layer.getHeight());
            fit.setScale(scale, scale);
            fit.postTranslate((getWidth() - layer.getWidth() * scale) / 2f, (getHeight() - layer.getHeight() * scale) / 2f);
        }
        // Recomputed together with fit each time, so touch mapping matches what is drawn.
        fit.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null)
            canvas.drawBitmap(layer, fit, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layerCanvas == null || mode != Mode.PAINT)
            return false;
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // At scale 0.5 a 10 px brush becomes 20 layer pixels, which displays as 10 px.
        paint.setStrokeWidth(brushWidth / scale);
        // A tap leaves a dot on ACTION_DOWN and each move joins the previous point to the new one;
        // other actions only update the last point.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            layerCanvas.drawPoint(p[0], p[1], paint);
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
            layerCanvas.drawLine(lastX, lastY, p[0], p[1], paint);
        lastX = p[0];
        lastY = p[1];
        invalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
