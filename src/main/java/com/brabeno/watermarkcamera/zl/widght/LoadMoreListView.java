/*
 * A ListView whose footer row shows load-more status and asks a LoadMoreListener for the next
 * page. A load starts from a footer click or from checkLoad, which runs on finger release and on
 * scroll changes. The caller ends each load through finishLoad, setHasMoreData or loadError. Every
 * state change goes through changeState, which sets the footer text, the progress bar and whether
 * the footer is enabled.
 */
package com.brabeno.watermarkcamera.zl.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;

/**
 * 功能：自定义可上拉加载的ListView
 */

public class LoadMoreListView extends ListView {

    private View footView; // 尾部View

    private static final int STATE_DEFAULT = 1; // 默认
    private static final int STATE_LOADING = 2; // 加载中
    private static final int STATE_ERROR = 3; // 错误
    private static final int STATE_ALL = 4; // 全部加载完

    private static final String TAG = "LoadMoreListView";
    private ProgressBar loadingBar; // 加载进度条
    private TextView textView; // 加载状态文字
    // 状态
    private int state = STATE_DEFAULT;

    private LoadMoreListener loadMoreListener; // 监听器

    /**
     * Starts false, so scrolling and release load nothing until setHasMoreData(true) is called; a
     * footer click in the default state still loads.
     */
    private boolean hasMoreData = false; // 是否还有更多数据
    private boolean canLoad = true; // 是否可以加载数据 手指按在屏幕上时不可以加载数据

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Running init in the constructor adds the footer before any setAdapter call, which
        // ListView required on older Android versions.
        init(context);
    }

    private void init(Context context) {
        // 加载footView布局
        footView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        loadingBar = (ProgressBar) footView.findViewById(R.id.loading);
        textView = (TextView) footView.findViewById(R.id.text);

        // 点击事件
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled footer gets no clicks, so in the all-loaded state nothing fires. In
                // the error state a click retries even when hasMoreData or canLoad is false.
                if (state != STATE_LOADING) loadMore();
            }
        });

        addFooterView(footView); // 添加底部 View
        changeState(STATE_DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canLoad = false; // 触摸屏幕时不允许加载数据
                break;
            case MotionEvent.ACTION_UP:
                canLoad = true; // 手指离开屏幕时允许加载数据
                checkLoad();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // While a finger is down canLoad is false, so a drag to the bottom loads only on release,
        // or when a fling that continues after release reaches the bottom.
        checkLoad();
    }

    /**
     * 在手指离开屏幕和滚动位置变化时检查是否需要加载更多
     * 当 ListView 条目很少、一开始就已在底部时，放手也能触发加载
     */
    private void checkLoad() {
        // 滑动到底部、不在加载中、还有更多数据且允许加载时，触发加载更多
        if (reachBottom() && state != STATE_LOADING && hasMoreData && canLoad) {
            // Bottom means the list is empty, or the last row is laid out with its top above the
            // list's measured height. With the footer added, that last row is the footer, so
            // loading starts once the footer begins to show.
            loadMore();
        }
    }

    /**
     * 是否已经滑动到底部
     */
    private boolean reachBottom() {
        // 最后一个条目可见，且其顶部位于列表高度之内
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1 &&
                (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() < getMeasuredHeight());
    }

    private void loadMore() {
        // The loading state is set before the callback, so scroll or touch events during the load
        // cannot fire again. The listener must later call finishLoad, setHasMoreData or loadError,
        // or no further load can start.
        changeState(STATE_LOADING); // 修改底部View状态
        if (loadMoreListener != null) {
            //通知加载更多
            loadMoreListener.onLoadMore();
        }
    }


    /**
     * 外部方法：加载完成
     */
    public void finishLoad() {
        // This resets the footer to the default state even when hasMoreData is false. Call
        // finishLoad before setHasMoreData(false), or the footer shows the default state again.
        changeState(STATE_DEFAULT); // 修改底部View状态
    }

    /**
     * 外部方法：告诉ListView是否还有更多数据
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Setting true also ends a load or an error, because the state goes back to default.
        if (!hasMoreData) {
            changeState(STATE_ALL); // 修改底部View状态
        } else {
            changeState(STATE_DEFAULT); // 修改底部View状态
        }
    }

    /**
     * 外部方法：加载错误
     */
    public void loadError() {
        changeState(STATE_ERROR); // 修改底部View状态
    }

    /**
     * 改变 footView 状态
     */
    private void changeState(int state) {
        this.state = state; // 暂存状态
        switch (state) {
            case STATE_DEFAULT:
                footView.setEnabled(true);
                loadingBar.setVisibility(View.GONE);
                textView.setText("加载更多");
                break;
            case STATE_LOADING:
                footView.setEnabled(false);
                loadingBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                break;
            case STATE_ERROR:
                canLoad = false;// 加载错误后不再自动加载，直到手指再次离开屏幕或点击重试
                footView.setEnabled(true);
                loadingBar.setVisibility(View.GONE);
                textView.setText("加载失败,点击重试");
                break;
            case STATE_ALL:
                // Disabling the footer here stops both clicks and the pressed look once every page
                // is loaded.
                footView.setEnabled(false);
                loadingBar.setVisibility(View.GONE);
                textView.setText("暂无更多");
                break;
        }
    }

    //加载更多监听器
    public interface LoadMoreListener {

        void onLoadMore();

    }
}
