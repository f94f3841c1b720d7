package com.cysara.andbrickslib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面多状态控件：加载中、加载失败、暂无数据、隐藏。
 * 加载失败和暂无数据时点击整个控件回调 setOnLayoutClickListener 设置的监听
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    private static final int NETWORK_ERROR = 1;
    private static final int NETWORK_LOADING = 2;
    private static final int NODATA = 3;

    private int mErrorState;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private View.OnClickListener mListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mProgressBar = new ProgressBar(context);
        int size = dp(40);
        addView(mProgressBar, new LayoutParams(size, size));

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        addView(mTextView, textParams);

        setOnClickListener(this);
        setErrorType(NETWORK_LOADING);
    }

    /**
     * 切换状态：1 加载失败，2 加载中，3 暂无数据
     */
    public void setErrorType(int type) {
        setVisibility(VISIBLE);
        mErrorState = type;
        switch (type) {
            case NETWORK_ERROR:
                mProgressBar.setVisibility(GONE);
                mTextView.setText("加载失败，点击重试");
                break;
            case NETWORK_LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("正在加载...");
                break;
            case NODATA:
                mProgressBar.setVisibility(GONE);
                mTextView.setText("暂无数据，点击刷新");
                break;
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mErrorState != NETWORK_LOADING && mListener != null) {
            mListener.onClick(v);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
