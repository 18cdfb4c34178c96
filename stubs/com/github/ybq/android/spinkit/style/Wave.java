// Stand-in for SpinKit 1.x Wave (com.github.ybq.android.spinkit.style): five bars stretching one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {
    private static final long PERIOD = 1200;

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() / 9f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 5; i++) {
            double phase = ((now + PERIOD - i * 100) % PERIOD) / (double) PERIOD;
            float h = b.height() * (0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase)));
            float left = b.left + 2 * w * i;
            canvas.drawRect(left, b.exactCenterY() - h / 2, left + w, b.exactCenterY() + h / 2, mPaint);
        }
        // This stub redraws itself every frame while running, instead of driving the bars with
        // animators as SpinKit does.
        if (isRunning()) invalidateSelf();
    }
}
