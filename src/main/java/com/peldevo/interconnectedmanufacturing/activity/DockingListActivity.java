/*
 * Shows a paged list of docking records for one trade and lets the user open a chat with the
 * person behind a record. getData sends the user id, trade id, type and current page to the
 * server. Its callback replaces the rows on a refresh or appends them on a load-more, then picks
 * the footer, empty, normal or error view. The paging flags (pageIndex, isRefresh, isLoadMore)
 * belong to BaseListActivity and decide which of those happens. chooseTrackDocking posts a chosen
 * record for the trade, broadcasts a refresh event and closes the screen.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.DockingListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.DockingListBean;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DockingListActivity extends BaseListActivity {
    /**
     * Backing list handed to the adapter by reference, so clearing or appending here plus
     * notifyDataSetChanged updates the RecyclerView.
     */
    private ArrayList<DockingListBean> dataList = new ArrayList<>();
    private DockingListAdapter adapter;
    /**
     * Sent unchanged as the "type" query parameter of getData.
     */
    private String type;
    private int tradeId;
    /**
     * Taken from the launching Intent and only forwarded to ChatActivity.
     */
    private SendTradeBean send;

    @Override
    protected void initOtherView() {
        tv_title.setText("查看申请");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onLoadMore() {
        // Uses the same request as refresh; the base-class flags decide whether the callback
        // appends or replaces rows.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when "tradeId" is absent, so a missing extra queries trade 0.
        type = extras.getString("type");
        tradeId = extras.getInt("tradeId");
        send = (SendTradeBean) extras.getSerializable("send");
    }

    @Override
    protected void initData() {
        adapter = new DockingListAdapter(mRecyclerView, R.layout.list_item_docking, dataList);
        // Wrapping the adapter lets the base class show the normal and end footers that getData
        // switches between.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnAgreeListener(new DockingListAdapter.OnAgreeListener() {
            @Override
            public void onAgreeClick(int position) {
                Intent intent = new Intent(DockingListActivity.this,ChatActivity.class);
                // The click position is used directly as an index into dataList.
                intent.putExtra("userId",dataList.get(position).getEaseId());
                intent.putExtra("send",send);
                startActivity(intent);
            }
        });
        // Loads the first page as soon as the list is set up.
        getData();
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
    protected void onErrorPageClick() {
        // Resets to page 1 in refresh mode so the next successful response clears the old rows
        // instead of appending to them.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("userId",""+ MainApp.theApp.userId);
        mMap.put("tradeId",""+ tradeId);
        mMap.put("type", type);
        mMap.put("pageNo", pageIndex + "");
        // The page size of 10 is repeated in the end-of-list check below; changing one means
        // changing the other.
        mMap.put("pageSize", "10");
        mHttpUtils.doGet("https://www.api-host.example/s/api/trade/getTradeDockingList", mMap, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when "rows" is missing, which is then parsed
                    // like any other value.
                    String data = jsonObject.optString("rows");
                    showFootViewNormal();
                    // On refresh the old rows are dropped before the new page is added, and the
                    // pull-to-refresh indicator is stopped.
                    if (isRefresh) {
                        dataList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    ArrayList<DockingListBean> goodsList = (ArrayList<DockingListBean>) FastJsonTools.getArrayJson(data, DockingListBean.class);
                    if (goodsList != null) {
                        dataList.addAll(goodsList);
                    }

                    adapter.notifyDataSetChanged();
                    // A short page marks the end: 7 rows shows the end footer. Exactly 10 leaves
                    // the footer normal, so one more load may return nothing.
                    if (goodsList == null || goodsList.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the total list, not on the page, so an empty later
                    // page keeps the earlier rows visible.
                    if (dataList.size() == 0) {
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
            public void onFail(int code, String msg) {
                // Stops the refresh indicator and shows the error page, whose click handler
                // restarts from page 1.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    /**
     * Posts the chosen docking record, then broadcasts an EventMessage of type
     * REFRESH_DETAIL_PURCHASE and closes this screen.
     */
    private void chooseTrackDocking(int tradeDockingId) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("tradeId",""+ tradeId);
        mMap.put("tradeDockingId",""+ tradeDockingId);

        // Unlike getData, this passes true and implements showLoadingDialog, which shows the
        // progress dialog during submission.
        mHttpUtils.doPost("https://www.api-host.example/s/api/trade/chooseTradeDocking", mMap, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                // Any EventBus subscriber listening for REFRESH_DETAIL_PURCHASE receives this
                // message before the screen closes.
                EventBus.getDefault().post(eventMessage);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog is dismissed first, so it is not left attached to a finishing
                // activity.
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the screen stays open, so the user can try again.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
