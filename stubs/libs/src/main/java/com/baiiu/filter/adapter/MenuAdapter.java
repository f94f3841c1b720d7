/*
 * Part of the replacement for DropDownMenu (com.baiiu.filter), which no package registry
 * reachable here serves. The app used a changed copy of that library, so this one is written
 * from the app's own callers (DropMenuAdapter, DropMenuCompanyAdapter, MenuFilterGridView, the
 * purchase and supply fragments, GuaranteesListActivity and the info/edit screens).
 */
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * DropDownMenu 的数据来源：有几个 tab，每个 tab 的标题、图标，以及点开后显示的 View。
 */
public interface MenuAdapter {

    /**
     * tab 的个数
     */
    int getMenuCount();

    /**
     * tab 上的标题
     */
    String getMenuTitle(int position);

    /**
     * tab 标题右边的图标，level-list：0 收起，1 展开；0 表示没有图标
     */
    int getMenuIcon(int position);

    /**
     * 展开的 View 距菜单底部的距离（px），下面露出的遮罩点击即收起
     */
    int getBottomMargin(int position);

    /**
     * 点开这个 tab 时显示的 View，放进 parentContainer
     */
    View getView(int position, FrameLayout parentContainer);
}
