/*
 * Shows a paged list of successful trades and opens the matching detail screen for a tapped row.
 * All setup happens in initData, including the adapter, the divider and the first request;
 * initOtherView stays empty. getData follows the same page, refresh and load-more handling as the
 * other list screens, using pageIndex, isRefresh and isLoadMore from BaseListActivity. Each row's
 * own type field picks either the supply or the purchase detail screen, and the row id is passed
 * as tradeId.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.SuccessCooperationAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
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

public class TradeSuccessListActivity extends BaseListActivity {
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    private SuccessCooperationAdapter adapter;
    /**
     * The field is assigned only here and never changed, so every request filters on trade_demand.
     */
    private String type="trade_demand";// trade_demand 求购   trade_supply 供应

    @Override
    protected void initData() {
        // The top bar is set up here because initOtherView is empty in this class.
        initTopBar();
        tv_title.setText("成功案例");
        adapter = new SuccessCooperationAdapter(mRecyclerView, R.layout.list_item_success, purchaseList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //列表分隔符
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Each row's own type decides the target screen, even though the request filtered
                // on one type; a row with any other type does nothing when tapped.
                if ("trade_supply".equals(purchaseList.get(position).getType())) {
                    Intent intent = new Intent(TradeSuccessListActivity.this, SupplyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", purchaseList.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("trade_demand".equals(purchaseList.get(position).getType())) {
                    Intent intent = new Intent(TradeSuccessListActivity.this, PurchaseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", purchaseList.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed, so there is no long-press
                // action here.
                return false;
            }
        });
        getData();
    }

    @Override
    protected void initOtherView() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        // Tapping the error page restarts at page 1 with isRefresh set, so the next success clears
        // the list before adding rows.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    @Override
    protected void onLoadMore() {
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type",type);//类型type（trade_demand(求购),trade_supply(供应)）
        map.put("status","trade_success");//status(trade_success:成功)
        map.put("pageNo", "" + pageIndex);
        // The value 10 must match the check in the success handler, which treats fewer than 10
        // rows as the last page.
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.tradehub.example/s/api/trade/getTradeSuccessMatchList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    showFootViewNormal();
                    if (isRefresh) {
                        purchaseList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        // 完成刷新
                        mPtrFrame.refreshComplete();
                    }

                    // A load-more keeps the existing rows and only clears the flags, so the new
                    // page is appended.
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }


                    ArrayList<PurchaseSupplyBean> datas = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);

                    if (datas != null) {

                        purchaseList.addAll(datas);

                    }
                    adapter.notifyDataSetChanged();
                    // For example, 4 rows, or a rows field that parses to null, switches the
                    // footer to the end state.
                    if (datas == null || datas.size() < 10) {
                        showFootViewEnd();

                    }
                    // The empty view is shown only when no rows are loaded at all, not when a
                    // later page is empty.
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
            public void showLoadingDialog() {


            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failure ends any pull-to-refresh, shows the server message and switches to the
                // error page, whose tap leads back through onErrorPageClick.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }
}
