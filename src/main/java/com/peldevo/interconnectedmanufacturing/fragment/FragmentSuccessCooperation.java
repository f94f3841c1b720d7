package com.peldevo.interconnectedmanufacturing.fragment;

import android.view.View;

import com.peldevo.interconnectedmanufacturing.adapter.SuccessCooperationAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListFragment;
import com.peldevo.interconnectedmanufacturing.model.SuccessCooperationBean;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Placeholder list of seven empty SuccessCooperationBean items.
 */
public class FragmentSuccessCooperation extends BaseListFragment {
    private ArrayList<SuccessCooperationBean> scbList = new ArrayList<>();
    private SuccessCooperationAdapter adapter;

    @Override
    protected void initData() {
        // adapter is never assigned in this class, so the wrapper is built around null.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), 1);
        mRecyclerView.addItemDecoration(divider);
        setNormalView();

        // These items are added after setAdapter and no notify call follows. Whether they appear
        // depends on when the adapter next reads the list.
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());
        scbList.add(new SuccessCooperationBean());

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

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
