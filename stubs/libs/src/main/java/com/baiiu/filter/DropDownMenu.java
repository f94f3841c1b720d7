/*
 * Replaces DropDownMenu (com.baiiu.filter), which no package registry reachable here serves. The
 * app used a changed copy of that library, so this one is written from the app's own callers
 * (FragmentPurchase, FragmentSupplyResources, GuaranteesListActivity and the MenuAdapters
 * DropMenuAdapter and DropMenuCompanyAdapter). Colours and sizes live in this code, no resources.
 */
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选菜单。顶部一排 tab，点一个 tab 在下面展开它的 View（来自 MenuAdapter），盖在内容上，
 * 其余部分是半透明遮罩，点遮罩或再点这个 tab 收起。tab 右边的图标是 level-list：展开 1，收起 0。
 * <p>
 * 在 XML 里写在 DropDownMenu 里面的子 View 就是内容，像在竖直的 LinearLayout 里一样排在 tab 下面。
 */
public class DropDownMenu extends LinearLayout {

    private static final int TAB_HEIGHT_DP = 44;
    private static final int TEXT_COLOR_NORMAL = 0xFF333333;
    private static final int TEXT_COLOR_SELECTED = 0xFFFFA000;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;
    private static final int MASK_COLOR = 0x88000000;

    // 顶部 tab
    private final LinearLayout mTabLayout;
    private final List<TextView> mTabs = new ArrayList<>();
    private final View mDivider;
    // tab 下面：内容、遮罩、展开的菜单
    private final FrameLayout mBody;
    private final View mMaskView;
    private final FrameLayout mContainer;

    // 当前展开的 tab，-1 表示都收起
    private int mCurrentPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        mTabLayout.setBackgroundColor(Color.WHITE);

        mDivider = new View(context);
        mDivider.setBackgroundColor(DIVIDER_COLOR);

        mBody = new FrameLayout(context);

        mMaskView = new View(context);
        mMaskView.setBackgroundColor(MASK_COLOR);
        mMaskView.setVisibility(GONE);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mContainer = new FrameLayout(context);
        mContainer.setVisibility(GONE);

        mBody.addView(mMaskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBody.addView(mContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.addView(mTabLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(TAB_HEIGHT_DP)));
        super.addView(mDivider, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        super.addView(mBody, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * XML 里写的子 View 都移到 tab 下面，放在遮罩和菜单的下层。
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> contentViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTabLayout && child != mDivider && child != mBody) {
                contentViews.add(child);
            }
        }
        if (contentViews.isEmpty()) {
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        for (View child : contentViews) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            removeView(child);
            content.addView(child, params);
        }
        mBody.addView(content, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 按 adapter 建 tab，并把每个 tab 的 View 先建好放进菜单容器（收起状态）。
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        mTabLayout.removeAllViews();
        mTabs.clear();
        mContainer.removeAllViews();

        int count = adapter.getMenuCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getMenuTitle(i), adapter.getMenuIcon(i), i == count - 1);

            View view = adapter.getView(i, mContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            mContainer.addView(view, i, params);
        }
    }

    private void addTab(final int position, String title, int iconRes, boolean last) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(TEXT_COLOR_NORMAL);
        tab.setText(title);
        tab.setPadding(dp(8), 0, dp(8), 0);
        if (iconRes != 0) {
            Drawable icon = getContext().getDrawable(iconRes).mutate();
            icon.setLevel(0);
            tab.setCompoundDrawablePadding(dp(4));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(position);
            }
        });

        // tab 之间居中，tab 内文字和图标居中
        LinearLayout cell = new LinearLayout(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabLayout.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (!last) {
            View line = new View(getContext());
            line.setBackgroundColor(DIVIDER_COLOR);
            LayoutParams lineParams = new LayoutParams(1, dp(20));
            lineParams.gravity = Gravity.CENTER_VERTICAL;
            mTabLayout.addView(line, lineParams);
        }
        mTabs.add(tab);
    }

    /**
     * 点 tab：收起的展开，展开的收起，换 tab 时直接切换。
     */
    private void switchMenu(int position) {
        if (mCurrentPosition == position) {
            close();
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < mTabs.size(); i++) {
            setTabOpen(i, i == position);
        }
        mContainer.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
        mCurrentPosition = position;
    }

    private void setTabOpen(int position, boolean open) {
        TextView tab = mTabs.get(position);
        tab.setTextColor(open ? TEXT_COLOR_SELECTED : TEXT_COLOR_NORMAL);
        Drawable icon = tab.getCompoundDrawables()[2];
        if (icon != null) {
            icon.setLevel(open ? 1 : 0);
        }
    }

    /**
     * 收起菜单。
     */
    public void close() {
        if (mCurrentPosition == -1) {
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(GONE);
        }
        for (int i = 0; i < mTabs.size(); i++) {
            setTabOpen(i, false);
        }
        mContainer.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        mCurrentPosition = -1;
    }

    /**
     * 把选中的内容写到这个 tab 上。
     */
    public void setPositionIndicatorText(int position, String text) {
        mTabs.get(position).setText(text);
    }

    private int dp(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
