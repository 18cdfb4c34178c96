// Stand-in for MaterialRefreshLayout 1.3.0 (com.cjj): a container around one list that asks for a refresh on
// pull-down or autoRefresh(), and for more data when the list reaches its end (or is pulled up there) with load-more on.
package com.cjj;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private final int mTouchSlop;
    private final float mTrigger;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore, mRefreshing, mLoadingMore;
    private float mDownY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !ViewCompat.canScrollVertically(recyclerView, 1)) loadMore();
                }
            });
        }
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void autoRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 50);
    }

    public void finishRefresh() {
        mRefreshing = false;
        if (mListener != null) mListener.onfinish();
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
    }

    private void refresh() {
        if (mRefreshing || mListener == null) return;
        mRefreshing = true;
        mListener.onRefresh(this);
    }

    private void loadMore() {
        if (!mLoadMore || mLoadingMore || mRefreshing || mListener == null) return;
        mLoadingMore = true;
        mListener.onRefreshLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return (dy > mTouchSlop && !ViewCompat.canScrollVertically(child, -1))
                    || (mLoadMore && dy < -mTouchSlop && !ViewCompat.canScrollVertically(child, 1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This stub draws no refresh header or progress indicator; a drag only shifts the
                // list by half its distance, whereas the library shows a Material-style refresh
                // header while pulling and refreshing.
                if (child != null) child.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null) child.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy > mTrigger) refresh();
                    else if (dy < -mTrigger) loadMore();
                }
                return true;
        }
        return true;
    }
}
