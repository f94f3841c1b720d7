/*
 * Draws a flat light-gray line after each visible child of a RecyclerView: below it when the
 * orientation equals VERTICAL_LIST, to its right for any other value. getItemOffsets reserves
 * exactly mSize pixels in that spot, so onDraw paints into the gap without covering item content.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：竖直列表画在每个条目下方，水平列表画在每个条目右侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mSize;

    public DividerItemDecoration(Context context, int orientation) {
        // Any value other than VERTICAL_LIST is treated as a horizontal list.
        mOrientation = orientation;
        mDivider = new ColorDrawable(Color.parseColor("#E5E5E5"));
        // 1dp，至少 1px
        mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (mOrientation == VERTICAL_LIST) {
            // The line spans the parent's content width, leaving out its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding the bottom margin and the translation puts the line at the child's visual
                // bottom, so it follows items during animations; e.g. bottom 300, margin 4 and
                // translationY -10.4 give top 294.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mSize);
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same rule on the right edge: right 200, margin 0 and translationX 2.6 put the
                // line from x 203 to 203 + mSize.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + mSize, bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
