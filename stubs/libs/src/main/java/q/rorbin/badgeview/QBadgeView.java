/*
 * Replaces QBadgeView of BadgeView (q.rorbin.badgeview), which no package registry reachable
 * here serves: a small working badge written from the calls in PurchaseDetailActivity and
 * SupplyDetailActivity (bindTarget, setBadgeNumber, hide). Colours and sizes live in this code,
 * no resources.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 数字角标。bindTarget 时把目标 View 放进一个 FrameLayout，角标盖在它上面，画在右上角；
 * 角标本身不接收点击，点击仍由目标 View 处理。
 */
public class QBadgeView extends View implements Badge {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mPadding;
    private final float mOffset;

    private int mBadgeNumber;
    private String mBadgeText;

    public QBadgeView(Context context) {
        super(context);
        mBgPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mPadding = dp(4);
        mOffset = dp(1);
        setClickable(false);
        setFocusable(false);
        setWillNotDraw(false);
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewParent parent = targetView.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup targetParent = (ViewGroup) parent;
        int index = targetParent.indexOfChild(targetView);
        ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
        targetParent.removeView(targetView);

        FrameLayout container = new FrameLayout(getContext());
        // RelativeLayout 里的兄弟 View 可能按 id 依赖目标，容器沿用这个 id
        if (targetParent instanceof RelativeLayout) {
            container.setId(targetView.getId());
        }
        targetParent.addView(container, index, targetParams);
        container.addView(targetView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        // Any number at or below zero hides the badge here; the library hides it only at zero and
        // draws a plain dot for a negative number.
        if (badgeNumber <= 0) {
            mBadgeText = null;
        } else if (badgeNumber > 99) {
            mBadgeText = "99+";
        } else {
            mBadgeText = String.valueOf(badgeNumber);
        }
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeText == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + mPadding;
        float width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        float right = getWidth() - mOffset;
        float top = mOffset;
        mRect.set(right - width, top, right, top + height);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBgPaint);
        float baseline = mRect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mBadgeText, mRect.centerX(), baseline, mTextPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
