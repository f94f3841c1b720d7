/*
 * On each touch-down the view claims the gesture from its parent. During moves it compares the
 * distance travelled on each axis from that down point, and releases the gesture to the parent
 * once vertical travel wins.
 */
package com.peldevo.interconnectedmanufacturing.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在竖向列表中的横向RecyclerView：横向滑动时不让外层列表拦截事件
 */
public class BetterRecyclerView extends RecyclerView {
    private float mDownX, mDownY;

    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // This runs on every down event, so each new gesture starts owned by this view.
                // Later moves are measured from the stored start point.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖向滑动为主时交还给外层列表
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    // Example: a move 5 px across and 20 px down gives 20 > 5, so the parent may
                    // intercept again. Equal distances keep this view in control.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The event still goes through RecyclerView's own handling in every case.
        return super.dispatchTouchEvent(ev);
    }
}
