/*
 * Shows a paged list of purchase demands published by the user named in the fragment's userId
 * argument, fetched ten at a time. The base list fragment supplies the recycler view, pull
 * container, page index, refresh and load-more flags and footer states. getData reads and clears
 * those flags in its success callback. When the list owner is not the logged-in user,
 * ignoreSuccessAndDown is sent as true. Tapping a row opens the detail screen for that trade's id.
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

public class FragmentListPurchase extends BaseListFragment {

    private PurchaseListAdapter adapter;
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();

    /**
     * Owner of the listed trades, read from the arguments; it stays null when no arguments are
     * given.
     */
    String userId;
    private boolean ignoreSuccessAndDown = false;
    private String type = "trade_demand";
    /**
     * Sent as the title filter. Nothing here changes it, so an empty title is always sent.
     */
    private String title = "";

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getString("userId");

            // Compares as strings because the argument is text. For example, logged-in id 42 and
            // argument "42" give false, so the flag is false for one's own list.
            if(("" + MainApp.theApp.userId).equals(userId)) {
                ignoreSuccessAndDown = false;
            } else {
                ignoreSuccessAndDown = true;
            }
        }
    }

    @Override
    protected void initData() {

        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // The recycler view shows the wrapper, kept in the base field
        // mHeaderAndFooterRecyclerViewAdapter, with the purchase adapter inside it.
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes purchaseList directly, and that trade's id is passed as
                // tradeId.
                bundle.putInt("tradeId", purchaseList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        getData();
    }

    @Override
    protected void onErrorPagerClick() {
        // Retrying starts over from page 1 as a refresh, so a successful reply replaces the list
        // rather than appending to it.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    @Override
    protected void onLoadMore() {
        // Neither handler changes pageIndex or the flags; getData sends whatever page is set at
        // that moment.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("title", title);
        map.put("type", type);
        map.put("ignoreSuccessAndDown", String.valueOf(ignoreSuccessAndDown));
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", "10");

        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getOwnPublishTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String result, String msg) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");

                    // The footer goes back to normal first and is switched to the end state below
                    // when the page is short.
                    showFootViewNormal();
                    // On a refresh the old rows are dropped before the new page is added, and the
                    // pull header is closed; both flags are cleared.
                    if(isRefresh) {
                        purchaseList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }

                    if(isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    ArrayList<PurchaseSupplyBean> list = (ArrayList)FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);
                    if(list != null) {
                        purchaseList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();

                    // A page shorter than 10 shows the end footer, so a reply of 7 rows ends
                    // paging while a full page of 10 leaves the footer normal.
                    if(list == null || list.size() < 10) {
                        showFootViewEnd();
                    }

                    // Counts the whole list, so an empty later page keeps the normal view when
                    // earlier rows exist.
                    if(purchaseList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Closes the pull header and shows the error view, whose click handler retries
                // from page 1.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

}
