/*
 * Shows a logistics progress list: initViews binds a LogisticsAdapter to infoList, and initData
 * then fills that same list and notifies the adapter. The adapter is therefore needed before
 * initData runs, or the notify call would fail.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.LogisticsAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.model.ExpressMessageBean;

import java.util.ArrayList;

/**
 * 物流进度.
 */
public class LogisticsActivity extends BaseActivity {

    private ListView listView;
    private LogisticsAdapter adapter;
    private ArrayList<ExpressMessageBean> infoList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ac_logistics_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("物流信息");
        listView = findView(R.id.recyclerview);
        adapter = new LogisticsAdapter(this, R.layout.list_logistics_item, infoList);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Adds five default-constructed entries, then a single notify call redraws the list.
        infoList.add(new ExpressMessageBean());
        infoList.add(new ExpressMessageBean());
        infoList.add(new ExpressMessageBean());
        infoList.add(new ExpressMessageBean());
        infoList.add(new ExpressMessageBean());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void processClick(View v) {
        // Only the top bar's left view is handled here; it closes the screen.
        if (v.getId() == R.id.tv_left) {
            finish();
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
