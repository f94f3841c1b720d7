/*
 * Shows the current user's collected "demand" trades page by page and opens PurchaseDetailActivity
 * with the tapped item's id. Paging state comes from BaseListFragment: pageIndex, isRefresh and
 * isLoadMore. Every load (the first one, pull-to-refresh, load-more and the retry on the error
 * page) goes through getData. Its callback replaces or appends the page in purchaseList, notifies
 * the adapter, and chooses the footer and the empty, normal or error view.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.adapter.PurchaseListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListFragment;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购收藏列表
 */
public class FragmentColListPurchase extends BaseListFragment {

    private PurchaseListAdapter adapter;

    /**
     * The adapter holds this list itself, so it is changed in place and then followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    /**
     * Sent as the request's "type" filter.
     */
    private String type="demand";

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initData() {

        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        // The wrapper adds header and footer views around the adapter, while click positions still
        // index purchaseList.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tradeId", purchaseList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The first page loads as soon as the list is set up.
        getData();
    }

    @Override
    protected void onErrorPagerClick() {
        // A retry starts over from page 1 in refresh mode, so the callback clears the old rows
        // before adding new ones.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;

        getData();
    }


    @Override
    protected void onLoadMore() {
        // The page to fetch comes from the current pageIndex; nothing in this class changes it.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    private void getData() {
        HashMap params = new HashMap();

        params.put("userId", MainApp.theApp.userId + "");
        params.put("type", type);
        params.put("pageNo", pageIndex + "");
        // The page size of 10 must match the "< 10" end check in onSuccess.
        params.put("pageSize", 10 + "");
        mHttpUtils.doGet("https://www.tradehub.example/s/api/trade/getCollectionTrade", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(final String result, String msg) {
                try {
                    JSONObject json = new JSONObject(result);
                    String ret = json.optString("rows");

                    showFootViewNormal();
                    // A refresh replaces the contents: old rows are cleared and the
                    // pull-to-refresh indicator is closed before the new page is added.
                    if (isRefresh) {
                        purchaseList.clear();

                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }

                    // A load-more only resets the flags, so the new page is appended after the
                    // existing rows.
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(ret, PurchaseSupplyBean.class);
                    if (list != null) {
                        purchaseList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();

                    // A short or missing page means nothing follows; for example, 7 rows show the
                    // end footer.
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }

                    // The empty view depends on the whole accumulated list, not on the last page
                    // alone.
                    if (purchaseList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failure closes the refresh indicator, shows the server's message and switches
                // to the error page, whose click calls onErrorPagerClick.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(errorMessage);
                setErrorView();
            }
        });

    }


}
