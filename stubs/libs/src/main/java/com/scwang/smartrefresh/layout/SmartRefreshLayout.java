/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * reachable here serves: a small working refresh layout written from FragmentHome2's calls
 * (setRefreshHeader, setRefreshFooter, setOnRefreshListener, setOnLoadMoreListener,
 * finishRefresh, finishLoadMore). Sizes and timing live in this code, no resources.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载。XML 里写在它里面的子 View 是内容（如 RecyclerView）：
 * 内容到顶时下拉露出头部，松手时拉过头部高度就刷新并回调 OnRefreshListener；
 * 内容到底时上拉露出底部，拉过底部高度就加载并回调 OnLoadMoreListener。
 * 回调方做完后调用 finishRefresh / finishLoadMore 收起。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;
    private static final int STATE_FINISHING = 5;

    // 手指移动距离换成拉动距离的比例
    private static final float DRAG_RATE = 0.5f;
    // 最多拉到头部（底部）高度的倍数
    private static final float MAX_DRAG_RATE = 2.5f;
    // 刷新完成后停留显示结果的时间
    private static final int FINISH_DELAY = 300;
    private static final int ANIM_DURATION = 250;

    private View mContent;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private final int mTouchSlop;
    private int mState = STATE_NONE;
    // 内容当前的偏移：正数是下拉，负数是上拉
    private float mSpinner;
    private float mDownY;
    private float mDragStartY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the header and footer set from code are told apart from content here, so a
            // header or footer written as an XML child would be taken as the content; the library
            // itself recognises such XML children as its header or footer.
            if (!isHeaderOrFooter(child)) {
                mContent = child;
                break;
            }
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                // 头部藏在内容上方
                child.layout(left, top - h, left + w, top);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                // 底部藏在内容下方
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applySpinner();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Here the pull is driven only by touch interception; the library also takes part in
        // nested scrolling with its content.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (mIsBeingDragged) {
                    moveSpinner((ev.getY() - mDragStartY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 手指移过 touchSlop，且内容在这个方向上已经滚不动了，开始拉动。
     */
    private void startDragIfPulled(float y) {
        if (mState != STATE_NONE) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mRefreshHeader != null && !canContentScroll(-1)) {
            mState = STATE_PULL_DOWN;
        } else if (dy < -mTouchSlop && mRefreshFooter != null && !canContentScroll(1)) {
            mState = STATE_PULL_UP;
        } else {
            return;
        }
        mIsBeingDragged = true;
        mDragStartY = mDownY + (dy > 0 ? mTouchSlop : -mTouchSlop);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    private void moveSpinner(float offset) {
        if (mState == STATE_PULL_DOWN) {
            int headerHeight = headerHeight();
            mSpinner = Math.max(0, Math.min(offset, headerHeight * MAX_DRAG_RATE));
            mRefreshHeader.onPulling(headerHeight == 0 ? 0 : mSpinner / headerHeight);
        } else if (mState == STATE_PULL_UP) {
            int footerHeight = footerHeight();
            mSpinner = Math.min(0, Math.max(offset, -footerHeight * MAX_DRAG_RATE));
            mRefreshFooter.onPulling(footerHeight == 0 ? 0 : -mSpinner / footerHeight);
        }
        applySpinner();
    }

    /**
     * 松手：拉够了就刷新（加载），不够就弹回。
     */
    private void onRelease() {
        if (mState == STATE_PULL_DOWN && mSpinner >= headerHeight()) {
            mState = STATE_REFRESHING;
            animateSpinnerTo(headerHeight());
            mRefreshHeader.onRefreshing();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else if (mState == STATE_PULL_UP && -mSpinner >= footerHeight()) {
            mState = STATE_LOADING;
            animateSpinnerTo(-footerHeight());
            mRefreshFooter.onLoading();
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore(this);
            }
        } else {
            mState = STATE_FINISHING;
            animateSpinnerTo(0);
        }
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState != STATE_REFRESHING) {
            return this;
        }
        mState = STATE_FINISHING;
        mRefreshHeader.onFinish(success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinnerTo(0);
            }
        }, FINISH_DELAY);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState != STATE_LOADING) {
            return this;
        }
        mState = STATE_FINISHING;
        mRefreshFooter.onFinish(success);
        // 等新加的数据排好版后再收起：有了新数据时内容向上滚过底部的高度，新数据接在原来底部的位置；
        // 没有新数据时底部弹回
        post(new Runnable() {
            @Override
            public void run() {
                if (canContentScroll(1)) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mContent.scrollBy(0, (int) -mSpinner);
                    mSpinner = 0;
                    applySpinner();
                    mState = STATE_NONE;
                } else {
                    animateSpinnerTo(0);
                }
            }
        });
        return this;
    }

    private void animateSpinnerTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinner = (float) animation.getAnimatedValue();
                applySpinner();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                if (mSpinner == 0 && mState == STATE_FINISHING) {
                    mState = STATE_NONE;
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 按 mSpinner 移动内容、头部和底部。
     */
    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // 动画停了，收起中的直接复位
        if (mState == STATE_FINISHING) {
            mState = STATE_NONE;
            mSpinner = 0;
            applySpinner();
        }
    }
}
