/*
 * Lists the current user's purchase-demand trades page by page and lets the user pick one to
 * return to the calling activity. initData sets up the adapter and row click handler, then getData
 * requests the first page; the base class's error-page, load-more and refresh hooks each call
 * getData again. Each response is merged into purchaseList according to the inherited isRefresh
 * and isLoadMore flags, which are cleared once a page is applied. Picking a row copies it into a
 * SendTradeBean, returns it as the activity result under "send" and finishes the host activity.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.PurchaseListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListFragment;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentListPurchaseSend extends BaseListFragment {

    /**
     * Backing list shared with the adapter; pages are cleared or appended in place, so the adapter
     * only sees a change after notifyDataSetChanged.
     */
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    //Purchase record
    private String type = "trade_demand";
    private PurchaseListAdapter adapter;
    /**
     * Sent as the title filter on every request; nothing in this class changes it.
     */
    private String title="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        // The wrapper, not the inner adapter, is what the RecyclerView shows; data changes are
        // still signalled on the inner adapter in onSuccess.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Intent intent = new Intent();
                SendTradeBean bean = new SendTradeBean();
                // The click position indexes purchaseList directly.
                PurchaseSupplyBean innerBean = purchaseList.get(position);
                bean.setTitle(innerBean.getTitle());
                bean.setAddress(innerBean.getTownName());
                bean.setImgUrl(innerBean.getPreviewImageName());
                // createTime is turned into a date with this pattern and passed to
                // getTimeFriendly, so the returned bean carries display text rather than the raw
                // timestamp.
                bean.setTime(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(innerBean.getCreateTime(),"yyyy-MM-dd HH:mm:ss")));
                bean.setId(innerBean.getId());
                bean.setType(innerBean.getType());
                bean.setUserId(innerBean.getUserId());
                intent.putExtra("send",bean);
                // RESULT_OK with the "send" extra is delivered to the caller's onActivityResult;
                // finish closes this screen straight after.
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        getData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retrying from the error page restarts at page 1 and sets isRefresh, so the next success
        // clears stale rows before adding new ones.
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
        String baseUrl = "https://www.trade.example/s/api/trade/getTradeList";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", MainApp.theApp.userId + "");
        map.put("title", title);
        map.put("type", type);
        map.put("pageNo", pageIndex + "");
        // The size check in onSuccess assumes this page size of 10.
        map.put("pageSize", "10");
        mHttpUtils.doGet(baseUrl, map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    // Parsing the body is the only step that can throw here, so on a malformed
                    // body nothing below has run yet.
                    JSONObject jsonObject = new JSONObject(result);
                    String array = jsonObject.optString("rows");
                    // The footer is reset to normal first and switched to the end state below only
                    // when this page is short.
                    showFootViewNormal();
                    // On refresh the old rows are dropped before the new page is added, and the
                    // pull-to-refresh header is closed.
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
                    // If the helper returns null, nothing is added and the end footer is shown
                    // below.
                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(array, PurchaseSupplyBean.class);
                    if (null != list) {
                        purchaseList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // A short page marks the end: with a page size of 10, a page of 7 rows shows
                    // the end footer, while a full page of 10 leaves it normal.
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the whole accumulated list, not just this page.
                    if(purchaseList.size()==0){
                        setEmptyView();
                    }else{
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the list, the flags and the views stay as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // The refresh header is closed on failure too; isRefresh and isLoadMore stay set,
                // and onErrorPagerClick resets them before retrying.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();

            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }

}
