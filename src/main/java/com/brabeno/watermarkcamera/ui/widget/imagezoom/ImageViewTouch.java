/*
 * Adds pinch zoom, drag and double-tap reset on top of the base image view by editing its
 * supplementary matrix and then calling center, which keeps the picture centred or edge-filling
 * and applies the combined matrix. User zoom stays between the base fit and mMaxZoom times it.
 */
package com.brabeno.watermarkcamera.ui.widget.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/*
 * 可双指缩放、拖动、双击复原的ImageView
 */
public class ImageViewTouch extends ImageViewTouchBase {
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // getScale reads the user zoom alone; e.g. at 3.5 a factor of 1.5 asks for 5.25,
                // clamped to 4, so the matrix scales by 4 / 3.5 about the pinch focus.
                float target = Math.max(1f, Math.min(mMaxZoom, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                center();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current position, so they are negated to
                // move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                center();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Clearing the supplementary matrix returns to the base fit.
                mSuppMatrix.reset();
                center();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress so two-finger movement does not also
        // drag; the event is claimed only when an image is set.
        if (!mScaleDetector.isInProgress())
            mGestureDetector.onTouchEvent(event);
        return getDrawable() != null;
    }
}
