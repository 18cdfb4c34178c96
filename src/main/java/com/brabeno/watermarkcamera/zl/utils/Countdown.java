/*
 * Counts down whole seconds by reposting itself on a Handler. start resets the count and posts at
 * once. Each run lowers the count, reports it and reposts one second later. The run that finds
 * zero calls stop, which cancels pending posts and reports finish.
 */
package com.brabeno.watermarkcamera.zl.utils;

import android.os.Handler;

/**
 * 简单的倒计时实现，内部使用handler的postDelay方式循环调用自身来使时间倒计时
 */
public final class Countdown implements Runnable {
    private int seconds;
    private int currentSeconds;
    private boolean running;
    private Handler mHandler;
    private CountdownListener countdownListener;

    public Countdown(CountdownListener countdownListener) {
        this(60, countdownListener);
    }

    /**
     * 构造方法
     *
     * @param seconds           倒计时时长
     * @param countdownListener 倒计时更新监听事件
     */
    public Countdown(int seconds, CountdownListener countdownListener) {
        this.seconds = seconds;
        this.countdownListener = countdownListener;
        // The no-argument Handler binds to the Looper of the constructing thread, so every
        // callback runs on that thread.
        mHandler = new Handler();
    }

    @Override
    public void run() {
        // With 60 seconds, the first run reports 59 at once and reports 0 after 59 seconds; finish
        // comes one second later. With 0 seconds, finish comes at once.
        if (currentSeconds > 0) {
            --currentSeconds;
            if (countdownListener != null) {
                countdownListener.onUpdate(currentSeconds);
            }
            mHandler.postDelayed(this, 1000);
        } else {
            stop();
        }
    }

    /**
     * 开始
     */
    public void start() {
        currentSeconds = seconds;
        // Removing pending posts first keeps a restart from running two repost chains side by
        // side.
        mHandler.removeCallbacks(this);
        mHandler.post(this);
        running = true;
    }

    /**
     * 停止
     */
    public void stop() {
        mHandler.removeCallbacks(this);
        running = false;
        if (countdownListener != null) {
            countdownListener.onFinish();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        mHandler.removeCallbacks(this);
        mHandler = null;
        countdownListener = null;
    }

    /**
     * 计时监听器
     */
    public interface CountdownListener {
        void onUpdate(int currentSeconds);

        void onFinish();
    }
}
