/*
 * Shows a fixed list of empty PurchaseSupplyBean items in a divided RecyclerView. No request is
 * made, and the BaseListFragment hooks for refresh, load-more and retry do nothing.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.SuccessCooperationAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListFragment;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Placeholder list of seven empty items, shown in SuccessCooperationAdapter's rows.
 */
public class FragmentSuccessCooperation extends BaseListFragment {
    private ArrayList<PurchaseSupplyBean> scbList = new ArrayList<>();
    private SuccessCooperationAdapter adapter;

    @Override
    protected void initData() {
        adapter = new SuccessCooperationAdapter(mRecyclerView, R.layout.list_item_success, scbList);
        // The adapter is wrapped for header and footer support and stored in the base-class field.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        // The normal view is shown at once, since no loading step happens.
        setNormalView();

        // These items are added after setAdapter, so the notify call below shows them.
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        scbList.add(new PurchaseSupplyBean());
        // Without this call the adapter would not show the items that were added.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Error retry, load-more and refresh are all no-ops, so the seven items never change once
     * shown.
     */
    @Override
    protected void onErrorPagerClick() {

    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onRefresh() {

    }
}
