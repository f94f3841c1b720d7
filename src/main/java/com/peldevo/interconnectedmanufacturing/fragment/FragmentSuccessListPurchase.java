/*
 * Lists demand trades with status "trade_success" from the successful-trade endpoint, ten per
 * page, and starts the first load from initData. getData takes no title, area or user filter, only
 * type, status and paging. The shared callback merges each page into purchaseList using the
 * isRefresh and isLoadMore flags from BaseListFragment. Tapping a row opens PurchaseDetailActivity
 * with that row's id.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.adapter.SuccessCooperationAdapter;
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

public class FragmentSuccessListPurchase extends BaseListFragment {
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    private SuccessCooperationAdapter adapter;

    /**
     * Sent as "type" together with the fixed status "trade_success".
     */
    private  String type="trade_demand";


    @Override
    protected void initData() {
        // Demand rows use the success adapter and the list_item_success layout.
        adapter = new SuccessCooperationAdapter(mRecyclerView, R.layout.list_item_success, purchaseList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        /**
         * 进行分割线的设置
         */
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle=new Bundle();
                // position indexes purchaseList, and the row's id is passed under the key
                // "tradeId".
                bundle.putInt("tradeId",purchaseList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The first page is fetched as soon as the view is set up, with whatever pageIndex and
        // flags the base class starts with.
        getData();
    }



    @Override
    protected void onErrorPagerClick() {
        // Retry resets to page 1 as a refresh, so the callback replaces the rows.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;

        getData();
    }

    @Override
    protected void onLoadMore() {
        // Load-more and refresh query directly, since there is no title to check; paging state
        // comes from BaseListFragment.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("status", "trade_success");
        // pageNo follows pageIndex, and pageSize 10 matches the last-page test below.
        map.put("pageNo", "" + pageIndex);
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.trade-platform.example/s/api/trade/getSuccessedTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject object=new JSONObject(result);
                    String rows=object.optString("rows");

                    showFootViewNormal();
                    // A refresh clears the rows and ends the pull indicator; a load-more appends
                    // to them.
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
                    ArrayList<PurchaseSupplyBean> temp = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);
                    if (temp != null) {
                        purchaseList.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                    // A null or short page shows the end footer; for example, 3 rows ends paging.
                    if (temp == null || temp.size() < 10) {
                        showFootViewEnd();
                    }
                    if (purchaseList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the previous view state stays.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int status, String msg) {
                // Failure ends any pull indicator, toasts the message and shows the error view.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }



    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

}
