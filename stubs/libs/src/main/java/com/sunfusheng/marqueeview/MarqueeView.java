/*
 * Replaces MarqueeView (com.sunfusheng.marqueeview), which no package registry reachable here
 * serves: a small working copy written from HomeAdapter's calls (startWithList,
 * setOnItemClickListener). Look and timing live in this code, no resources.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告：一次显示一行文字，每隔几秒向上滚出下一行，点击当前行回调它的位置。
 */
public class MarqueeView extends ViewAnimator {

    // 每行停留的时间
    private static final int INTERVAL = 3000;
    // 滚动动画的时长
    private static final int ANIM_DURATION = 500;

    private final List<String> mTexts = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    // 到时间换下一行
    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set is passed on to the superclass only, so the interval, animation duration,
     * text colour and size are fixed here; the library reads them from XML attributes such as
     * mvInterval and mvAnimDuration.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 用这组文字重新开始滚动，多于一行时才滚动。
     */
    public void startWithList(List<String> texts) {
        removeCallbacks(mFlipRunnable);
        removeAllViews();
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        for (int i = 0; i < mTexts.size(); i++) {
            addView(createTextView(mTexts.get(i), i),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mTexts.size() > 1) {
            postDelayed(mFlipRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mFlipRunnable);
        if (getChildCount() > 1) {
            postDelayed(mFlipRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlipRunnable);
        super.onDetachedFromWindow();
    }

    private TextView createTextView(String text, final int position) {
        final TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, textView);
                }
            }
        });
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
