/*
 * Renders a view into a bitmap the size of its current layout; the view must already be laid out,
 * since a zero width or height makes createBitmap throw.
 */
package com.brabeno.watermarkcamera.zl.core.jigsaw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/*
拼图工具
 */
public class JigsawUtil {

    private JigsawUtil() {
    }

    //把拼图区域绘制成Bitmap（白底，保存为jpg）
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, so transparent areas come out white when saved as JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
