/*
 * Part of the replacement for DropDownMenu (com.baiiu.filter), which no package registry
 * reachable here serves. The app used a changed copy of that library, so this one is written
 * from the app's own callers (DropMenuAdapter, DropMenuCompanyAdapter, MenuFilterGridView, the
 * purchase and supply fragments, GuaranteesListActivity and the info/edit screens).
 */
package com.baiiu.filter.interfaces;

/**
 * 列表中一项被点击。
 */
public interface OnFilterItemClickListener<DATA> {

    void onItemClick(DATA item, int position);
}
