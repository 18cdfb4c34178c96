/*
 * Draws a text view with an optional outline around the glyphs and an optional rectangular border
 * along the view's edges. onDraw first strokes the text layout in the outline colour, lets
 * TextView paint the filled text over it, then draws the border on top; each setter stores its
 * value and calls invalidate so the next draw uses it.
 */
package com.brabeno.watermarkcamera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/*
 * 描边文字，可带边框
 */
public class StrokeText extends TextView {
    private int strokeWidth, strokeColor;// 描边宽度、颜色
    private boolean showRect;// 是否显示边框
    /**
     * rectAlpha starts fully opaque at 255 and replaces the alpha of rectColor whenever the border
     * is drawn.
     */
    private int rectSize, rectColor, rectAlpha = 255;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectPaint.setStyle(Paint.Style.STROKE);
    }

    // 设置描边，(0,0)为无描边
    public void setType(int strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setShowRect(boolean showRect) {
        this.showRect = showRect;
        invalidate();
    }

    public void setRectAlpha(int rectAlpha) {
        this.rectAlpha = rectAlpha;
        invalidate();
    }

    // 边框粗细、颜色；内边距由调用者用setPadding设置，边框画在控件边缘
    public void setRect(int size, int color, int marginSpace) {
        rectSize = size;
        rectColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {// 先用描边色画一遍轮廓，再由TextView画文字
            // gap is the spare vertical space inside the paddings; e.g. height 100, paddings 10
            // and 10 and a 50 tall layout give 30, shifted 15 for centred gravity and 30 for
            // bottom, matching where TextView places its own text.
            int gap = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int offset = gap <= 0 ? 0 : gravity == Gravity.BOTTOM ? gap : gravity == Gravity.CENTER_VERTICAL ? gap / 2 : 0;
            TextPaint paint = getPaint();
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            layout.draw(canvas);
            // Restores the fill style so TextView's own pass fills the glyphs over the outline,
            // leaving the outer part of the stroke visible around them.
            paint.setStyle(Paint.Style.FILL);
            canvas.restore();
        }
        super.onDraw(canvas);
        // The border is skipped when hidden, when its width is 0 or less, or when rectColor is
        // fully transparent, whatever rectAlpha says.
        if (showRect && rectSize > 0 && Color.alpha(rectColor) != 0) {
            rectPaint.setColor(rectColor);
            rectPaint.setAlpha(rectAlpha);
            rectPaint.setStrokeWidth(rectSize);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view; width 4 insets 2 px. Scroll offsets are added because the canvas is in
            // scrolled content coordinates.
            float half = rectSize / 2f;
            canvas.drawRect(getScrollX() + half, getScrollY() + half, getScrollX() + getWidth() - half,
                    getScrollY() + getHeight() - half, rectPaint);
        }
    }
}
