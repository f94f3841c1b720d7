/*
 * Shows a list of activities of type "3" and opens the tapped item's H5 page in WebViewActivity.
 * The first load and pull-to-refresh both call getACList, which asks for up to 1000 items in one
 * request. It replaces the contents of acList in place, and because the adapter was built over
 * that same list, notifyDataSetChanged is enough to redraw. Load-more is left empty, since the
 * single request already asks for the whole list.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.GovermentAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.ActivityBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.SpaceItemDecoration;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 政府招标
 */

public class GovernmentActivity extends BaseListActivity {
    /**
     * Backing list shared with the adapter. It must be changed in place, not reassigned, or the
     * adapter would keep drawing the old list.
     */
    private ArrayList<ActivityBean> acList = new ArrayList<>();
    private GovermentAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void onErrorPageClick() {
    }

    @Override
    protected void initOtherView() {
        tv_title.setText("政府招标");
        adapter = new GovermentAdapter(mRecyclerView, R.layout.list_item_ac_img, acList);
        mRecyclerView.setAdapter(adapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(16);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position indexes acList directly, which lines up with the adapter rows
                // because both use the same list object.
                ActivityBean acBean = acList.get(position);
                Intent intent = new Intent(GovernmentActivity.this, WebViewActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("url", acBean.getH5Url());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onRefresh() {
        getACList();
    }

    @Override
    protected void initData() {
        getACList();
    }

    private void getACList() {
        Map<String, String> params = new HashMap<>();
        // Type "3" selects the category this screen lists. A size of 1000 caps how many items come
        // back, since no further pages are requested.
        params.put("type", "3");
        params.put("size", "1000");
        mHttpUtils.doGet("https://www.api-host.example/s/api/activity/list", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }
            @Override
            public void onSuccess(String data, String message) {
                // Switches to the normal view before parsing, so this happens even when the parse
                // result is null.
                setNormalView();
                ArrayList<ActivityBean> acBeanList = (ArrayList<ActivityBean>) FastJsonTools.getArrayJson(data, ActivityBean.class);
                // A null parse result leaves the previous items on screen. A non-null result
                // replaces them entirely, so an empty array empties the list.
                if (acBeanList != null) {
                    acList.clear();
                    acList.addAll(acBeanList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String message) {
            }
        });
    }
}
