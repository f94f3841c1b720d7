/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh, its header
 * module), which no package registry reachable here serves; written from FragmentHome2's calls.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Material 风格的刷新头部：白色圆片上一段彩色圆弧，下拉时圆弧随距离变长，刷新时转圈。
 */
public class MaterialHeader extends View implements RefreshHeader {

    /**
     * The arc always has this one fixed colour, and this stub has no setter for it, unlike
     * SmartRefreshLayout's MaterialHeader, whose progress colours can be changed with
     * setColorSchemeColors.
     */
    private static final int COLOR_ARC = 0xFF2196F3;
    // 转一圈的时间
    private static final int ROTATION_DURATION = 1000;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mCircleRadius;
    private final int mHeaderHeight;

    private float mPercent;
    private boolean mRefreshing;
    private long mRefreshStart;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleRadius = dp(20);
        mHeaderHeight = (int) dp(70);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        mArcPaint.setColor(COLOR_ARC);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(dp(3));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mHeaderHeight, heightMeasureSpec));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        mPercent = percent;
        mRefreshing = false;
        invalidate();
    }

    @Override
    public void onRefreshing() {
        mRefreshing = true;
        mRefreshStart = AnimationUtils.currentAnimationTimeMillis();
        invalidate();
    }

    @Override
    public void onFinish(boolean success) {
        mRefreshing = false;
        mPercent = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mCircleRadius, mCirclePaint);

        float arcRadius = mCircleRadius * 0.55f;
        mArcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        if (mRefreshing) {
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - mRefreshStart;
            float start = (elapsed % ROTATION_DURATION) * 360f / ROTATION_DURATION;
            canvas.drawArc(mArcRect, start - 90, 270, false, mArcPaint);
            postInvalidateOnAnimation();
        } else {
            float sweep = Math.min(mPercent, 1f) * 270;
            canvas.drawArc(mArcRect, -90 + mPercent * 90, sweep, false, mArcPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
