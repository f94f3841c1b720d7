/*
 * Runs a countdown on the main thread's Handler. start records the stop time on the
 * elapsed-realtime clock and posts mTick. mTick computes the time left, calls onTick and reposts
 * itself until time runs out, then calls onFinish. cancel and a new start both remove any pending
 * tick.
 */
package com.cysara.andbrickslib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start 后立即回调一次 onTick，之后每隔 countDownInterval 回调一次，到时回调 onFinish（都在主线程）
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            long lastTickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // 扣掉 onTick 自身的耗时，最后一次不超过剩余时间
            long delay;
            if (millisLeft < mCountdownInterval) {
                // Near the end, the next tick lands at the stop time; e.g. 300 ms left, a 1000 ms
                // interval and 10 ms spent in onTick give a 290 ms wait.
                delay = millisLeft - (SystemClock.elapsedRealtime() - lastTickStart);
            } else {
                delay = mCountdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                // If onTick took longer than an interval, whole intervals are skipped; e.g.
                // interval 1000 and 2300 ms spent give -1300, then -300, then 700.
                while (delay < 0) {
                    delay += mCountdownInterval;
                }
            }
            mHandler.postDelayed(this, Math.max(0, delay));
        }
    };

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 回调 onTick 的间隔（毫秒）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * 开始倒计时，正在计时的会重新开始
     */
    public synchronized final CountDownTimer start() {
        mHandler.removeCallbacks(mTick);
        // A zero or negative duration finishes at once, with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    /**
     * 取消倒计时，之后不再回调
     */
    public synchronized final void cancel() {
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
