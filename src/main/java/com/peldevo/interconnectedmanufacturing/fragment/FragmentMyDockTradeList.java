/*
 * Shows the current user's docking trades of one type as a paged, pull-to-refresh list, and each
 * row opens that trade's detail screen. newInstance stores the type in the arguments, onCreate
 * reads it, and initData builds the adapter around purchaseList before loading the first page.
 * Refresh, load-more and the error page all go through getData. getData reads the base list
 * fragment's pageIndex, isRefresh and isLoadMore flags to decide whether to replace or append
 * rows.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的对接订单
 */
public class FragmentMyDockTradeList extends BaseListFragment {

    /**
     * Shared by the adapter and the item click handler. Rows are appended on load-more and cleared
     * on refresh.
     */
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    /**
     * Stays empty when no arguments were given, and is sent as the type parameter either way.
     */
    private String type = "";
    private PurchaseListAdapter adapter;

    public static FragmentMyDockTradeList newInstance(String type) {
        FragmentMyDockTradeList fragment = new FragmentMyDockTradeList();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    protected void initData() {
        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        // The item adapter is wrapped in the header and footer adapter, so the base class's footer
        // states can be shown below the rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the id of the trade at the tapped position to the detail screen.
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
        // Restarts from the first page as a refresh, so the next reply replaces the list instead
        // of appending to it.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    @Override
    protected void onLoadMore() {
        // Fetches using whatever pageIndex currently holds.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    /**
     * Requests one page of ten trades for the user and type at pageIndex.
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MainApp.theApp.userId + "");
        map.put("type", type);
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", "10");
        HttpCallBack callBack = new HttpCallBack() {

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String data, String msg) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String rows = obj.optString("rows");
                    showFootViewNormal();

                    // On refresh, the old rows are dropped before the new page is added and the
                    // pull-to-refresh header is closed. Both flags are then reset for the next
                    // request.
                    if (isRefresh) {
                        purchaseList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    ArrayList<PurchaseSupplyBean> lists = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);
                    if (lists != null) {
                        purchaseList.addAll(lists);
                    }
                    adapter.notifyDataSetChanged();
                    // A page with fewer than ten rows, or one that fails to parse, is treated as
                    // the last page and switches the footer to its end state. For example, 7 rows
                    // shows the end footer.
                    if (lists == null || lists.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty or normal view is chosen from the whole accumulated list, not from
                    // this page alone.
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
            public void onFail(int code, String msg) {
                // Closes the refresh header, shows the server message and switches to the error
                // view, where a tap restarts from page one.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        };
        mHttpUtils.doGet("https://www.factory-portal.example/s/api/trade/getDockingTradeList", map, CacheMode.DEFAULT, false, callBack);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void processClick(View view) {

    }
}
