/*
 * A horizontal bar with a small spinner and a gray text label, used as a list's footer to report
 * paging state. setState is where the look changes: Normal hides both views and drops the padding,
 * Loading shows spinner and text, and TheEnd and NetWorkError show text alone. Its layout params
 * are full-width RecyclerView params, so it can be added as a RecyclerView item view.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部：加载更多、加载中、已到底、网络错误
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }

    private State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        addView(mProgressBar, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(Color.parseColor("#999999"));
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starting in Normal means a new footer takes no visible height until a state with text is
        // set.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Normal:
                // 正常状态不占高度
                setOnClickListener(null);
                setPadding(0, 0, 0, 0);
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                break;
            case Loading:
                setOnClickListener(null);
                showContent();
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("加载中...");
                break;
            case TheEnd:
                setOnClickListener(null);
                showContent();
                mProgressBar.setVisibility(GONE);
                mTextView.setText("已经到底了");
                break;
            // NetWorkError alone keeps the current click listener; RecyclerViewStateUtils attaches
            // the retry listener after calling setState.
            case NetWorkError:
                showContent();
                mProgressBar.setVisibility(GONE);
                mTextView.setText("网络不给力，点击重试");
                break;
        }
    }

    private void showContent() {
        // The 12dp top and bottom padding gives the bar its height whenever text is shown.
        setPadding(0, dp(12), 0, dp(12));
        mTextView.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates; e.g. 20dp at density 2.75
        // gives 55 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
