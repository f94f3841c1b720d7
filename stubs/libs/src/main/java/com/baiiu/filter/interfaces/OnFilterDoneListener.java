/*
 * Part of the replacement for DropDownMenu (com.baiiu.filter), which no package registry
 * reachable here serves. The app used a changed copy of that library, so this one is written
 * from the app's own callers (DropMenuAdapter, DropMenuCompanyAdapter, MenuFilterGridView, the
 * purchase and supply fragments, GuaranteesListActivity and the info/edit screens).
 */
package com.baiiu.filter.interfaces;

/**
 * 某个菜单选完时回调。
 */
public interface OnFilterDoneListener {

    /**
     * @param position      菜单（tab）的位置
     * @param positionTitle 选中的内容
     * @param urlValue      附带的值
     */
    void onFilterDone(int position, String positionTitle, String urlValue);
}
