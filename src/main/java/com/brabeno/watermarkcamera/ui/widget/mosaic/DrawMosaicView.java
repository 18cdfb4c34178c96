/*
 * Uses the paint layer as a mask for a mosaic: the brush paints through a shader of the mosaic
 * picture stretched over the base picture, so strokes copy mosaic pixels into the layer at
 * matching places. setMosaicBackgroundResource needs to come before setMosaicResource, because the
 * shader is only scaled when a background is known.
 */
package com.brabeno.watermarkcamera.ui.widget.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.brabeno.watermarkcamera.ui.widget.brush.PaintImageView;

/*
 * 马赛克层：手指划过处在透明图层上露出马赛克图，getMosaicBitmap()为底图与该图层的合成
 */
public class DrawMosaicView extends PaintImageView {
    private Bitmap background;

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Once a shader is set, its colours replace this colour's RGB and only the opaque alpha is
        // kept.
        paint.setColor(Color.BLACK);
        setMosaicBrushWidth(5);
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        // Passing the same background again keeps the drawn layer; a new bitmap, or no layer yet,
        // builds an empty one.
        if (bitmap != background || layer == null)
            setBitmap(bitmap);
        background = bitmap;
    }

    // 马赛克图(拉伸到底图尺寸)作为笔刷的着色器
    public void setMosaicResource(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (background != null) {
            Matrix m = new Matrix();
            // E.g. a 500x400 mosaic over a 1000x800 background scales by 2 on both axes, so layer
            // pixel (x, y) takes mosaic pixel (x/2, y/2).
            m.setScale((float) background.getWidth() / bitmap.getWidth(), (float) background.getHeight() / bitmap.getHeight());
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
    }

    public void setMosaicBrushWidth(int width) {
        // Width 5 on a density 2 screen gives 5 * 3 * 2 = 30 px on screen.
        brushWidth = width * 3 * getResources().getDisplayMetrics().density;
    }

    public Bitmap getMosaicBitmap() {
        if (background == null || layer == null)
            return null;
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // The layer has the background's size, so drawing at 0,0 lines up pixel for pixel; the
        // background itself is left unchanged.
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    public void reset() {
        cleanPath();
    }
}
