/*
 * Lists the current user's supply trades page by page and returns the one the user taps to the
 * calling activity. initData builds the adapter and click handler, then getData loads the first
 * page; the base class's error-page, load-more and refresh hooks reuse getData. Responses are
 * merged into suppleyList according to the inherited isRefresh and isLoadMore flags, which are
 * cleared once a page is applied. A tap copies the row into a SendTradeBean, sets it as the
 * activity result under "send" and finishes the host activity.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.SuppleyListAdapter;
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

public class FragmentListSuppleySend extends BaseListFragment {

    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();
    /**
     * Sent as the type filter in each request.
     */
    private String type = "trade_supply";
    private SuppleyListAdapter adapter;

    @Override
    protected void initData() {
        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        // The RecyclerView shows the wrapper; notifyDataSetChanged in onSuccess goes to the inner
        // adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                SendTradeBean bean = new SendTradeBean();
                // The click position is used as a direct index into suppleyList.
                PurchaseSupplyBean innerBean = suppleyList.get(position);
                bean.setTitle(innerBean.getTitle());
                bean.setAddress(innerBean.getTownName());
                bean.setImgUrl(innerBean.getPreviewImageName());
                // The creation time is parsed with this pattern and passed through
                // getTimeFriendly, so the caller receives display text.
                bean.setTime(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(innerBean.getCreateTime(),"yyyy-MM-dd HH:mm:ss")));
                bean.setId(innerBean.getId());
                bean.setType(innerBean.getType());
                bean.setUserId(innerBean.getUserId());
                intent.putExtra("send",bean);
                // The caller's onActivityResult receives RESULT_OK and the bean under "send";
                // finish closes this picker immediately.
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
        // Starts again from page 1 with isRefresh set, so a successful retry replaces the list
        // instead of appending to it.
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
        // Always the signed-in user's id, unlike the supply list that takes its id from arguments.
        map.put("userId", MainApp.theApp.userId + "");
        map.put("type", type);
        map.put("pageNo", pageIndex + "");
        // The size test in onSuccess assumes this page size of 10.
        map.put("pageSize", "10");
        mHttpUtils.doGet(baseUrl, map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String array = jsonObject.optString("rows");
                    // The footer returns to normal here and switches to the end state only for a
                    // short page.
                    showFootViewNormal();
                    // On refresh the existing rows are cleared before appending, and the
                    // pull-to-refresh header is closed.
                    if (isRefresh) {
                        suppleyList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    // A null result adds nothing and leads to the end footer below.
                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(array, PurchaseSupplyBean.class);
                    if (null != list) {
                        suppleyList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // With a page size of 10, a page of 3 rows shows the end footer and a page of
                    // 10 keeps it normal.
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the total list, not on the size of this page.
                    if(suppleyList.size()==0){
                        setEmptyView();
                    }else{
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // Parsing the body is the only throwing step, so a bad response leaves the
                    // list and the views unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // The refresh header is closed and the error view shown; the retry path resets
                // pageIndex and the flags.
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
