// Stand-in for pullzoomview's PullToZoomScrollViewEx (com.ecloud.pulltozoomview; the served 1.0.0 lacks
// setHeaderViewSize(int)): a ScrollView whose header holds the zoom view under the header view, content below;
// pulling down at the top stretches the header.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mContentContainer;
    private View mHeaderView, mZoomView;
    private int mHeaderHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private float mDownY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        root.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        root.addView(mContentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(root);
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) mHeaderContainer.removeView(mHeaderView);
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) mHeaderContainer.removeView(mZoomView);
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(contentView);
    }

    public void setHeaderViewSize(int height) {
        mHeaderHeight = height;
        setHeaderHeight(height);
    }

    private void setHeaderHeight(int height) {
        mHeaderContainer.getLayoutParams().height = height;
        mHeaderContainer.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderHeight > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || mDownY < 0) mDownY = getScrollY() == 0 ? ev.getY() : -1;
            if (action == MotionEvent.ACTION_MOVE && mDownY >= 0 && ev.getY() > mDownY && getScrollY() == 0) {
                setHeaderHeight(mHeaderHeight + (int) ((ev.getY() - mDownY) / 2));
                return true;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDownY = -1;
                // This stub snaps the header straight back to its set height on release, unlike
                // the library, which animates the header back to its size.
                setHeaderHeight(mHeaderHeight);
            }
        }
        return super.onTouchEvent(ev);
    }
}
