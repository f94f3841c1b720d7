/*
 * Supplies the two dropdown panels of a filter menu bar: index 0 is a single-choice sort list and
 * index 1 is a MenuFilterGridView of verification-type options. getMenuCount uses titles.length
 * while getMenuIcon indexes icons, so icons needs at least as many entries as titles. Both panels
 * report choices through the same OnFilterDoneListener. The getters return whichever panel views
 * were built most recently.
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

public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;

    private OnFilterDoneListener onFilterDoneListener;
    



    //标题
    private String[] titles;
    //图标
    private int[] icons;

    /**
     * Built anew by each createSingleListView call; null until getView has been asked for position
     * 0.
     */
    private SingleListView<String> singleListView;

    private MenuFilterGridView menuGridView;


    public DropMenuAdapter(Context mContext, String[] titles, int[] icons, OnFilterDoneListener onFilterDoneListener) {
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

    /**
     * Panel 1, the grid, gets no bottom margin; every other position leaves 140dp free below the
     * panel.
     */
    @Override
    public int getBottomMargin(int position) {
        if (position == 1) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The child already at this index is returned only for positions other than 0 and 1; those
        // two always get a freshly built panel.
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
                        // Rows get 15dp padding on the left, top and bottom but none on the right;
                        // the text size is 30 pixels converted to sp.
                        final int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                        checkedTextView.setTextSize(DensityUtils.px2sp(context, 30f));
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
                            // The first argument 0 identifies the sort menu and the row index goes
                            // out as a string, e.g. choosing the third entry sends "2"; the third
                            // argument is always empty.
                            onFilterDoneListener.onFilterDone(0, position + "", "");
                        }
                    }
                });
        List<String> datas = new ArrayList<>();
        datas.add("综合排序");
        datas.add("意向金由高到低");
        datas.add("发布时间");
        datas.add("对接申请数由高到低");
        // List order fixes the index each sort option reports, so inserting or reordering entries
        // changes what the listener receives.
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
