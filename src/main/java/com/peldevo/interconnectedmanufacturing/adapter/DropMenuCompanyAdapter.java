/*
 * Builds the two dropdown panels for the company filter bar: position 0 is a single-choice list of
 * three company sort orders and position 1 is a MenuFilterGridView of verification-type options,
 * both reporting through one OnFilterDoneListener. Menu count and titles come from the titles
 * array, and icons are read by the same index, so icons must be at least as long as titles. Each
 * getView call for 0 or 1 builds and stores a new panel, and the getters return the latest one, or
 * null if none was built.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.peldevo.interconnectedmanufacturing.ui.MenuFilterGridView;
import com.cysara.andbrickslib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DropMenuCompanyAdapter implements MenuAdapter {
    private final Context mContext;

    private OnFilterDoneListener onFilterDoneListener;



    //标题
    private String[] titles;
    //图标
    private int[] icons;

    private SingleListView<String> singleListView;

    private MenuFilterGridView menuGridView;


    public DropMenuCompanyAdapter(Context mContext, String[] titles, int[] icons, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = mContext;
        this.titles = titles;

        this.icons = icons;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getMenuIcon(int position) {
        return icons[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 1 gets zero bottom margin, every other position 140dp.
        if (position == 1) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Positions other than 0 and 1 return whatever child already sits at that index in the
        // container.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createSingleListView();
                break;

            case 1:
                view = createMenuFilterView();
                break;


        }

        return view;
    }


    private View createSingleListView() {

        singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        final int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                        // 15dp padding on three sides with none on the right, and 26 pixels
                        // converted to sp as the text size.
                        checkedTextView.setTextSize(DensityUtils.px2sp(context, 26f));
                    }

                    @Override
                    public String provideText(String s) {
                        return s;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        if (onFilterDoneListener != null) {
                            // Reports menu 0 with the tapped index as text, e.g. "注册资金高优先" at
                            // index 2 sends "2".
                            onFilterDoneListener.onFilterDone(0, position + "", "");
                        }
                    }
                });
        List<String> datas = new ArrayList<>();
        datas.add("综合排序");
        datas.add("成立时间长优先");
        datas.add("注册资金高优先");
        // Entry order defines the indices the listener receives: 0 overall, 1 longest-established
        // first, 2 highest registered capital first.
        singleListView.setList(datas, -1);
        return singleListView;
    }

    private View createMenuFilterView() {
        menuGridView = new MenuFilterGridView(mContext);
        menuGridView.setOnFilterDoneListener(onFilterDoneListener);
        List<String> datas = new ArrayList<>();
        datas.add("不限");
        datas.add("个人实名");
        datas.add("企业实名");

        menuGridView.setAuGridData(datas);
        return menuGridView;
    }

    public SingleListView<String> getSingleListView() {
        return singleListView;
    }

    public MenuFilterGridView getMenuGridView() {
        return menuGridView;
    }
}
