/*
 * Searches trade supply listings and keeps its own supplyList and flags. Like the demand search,
 * it takes a title or a "province,city,town" area from EventBus messages. It sends "trade_supply"
 * to the same trade list endpoint. It opens SupplyDetailActivity for a tapped row. Each new query
 * resets pageIndex, isLoadMore and isRefresh before getData. The success callback reads isRefresh
 * to decide whether to replace the list or append to it.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.adapter.SuppleyListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListFragment;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearchSupply extends BaseListFragment {
    /**
     * The adapter keeps this instance, so it is only cleared or appended to and then notified.
     */
    private ArrayList<PurchaseSupplyBean> supplyList = new ArrayList<>();
    private SuppleyListAdapter adapter;

    /**
     * Set only by REFRESH_SEARCH; while it is empty, refresh, load-more and retry skip the
     * request.
     */
    private String title;
    private  String type="trade_supply";
    /**
     * Default area filter until a REFRESH_SEARCH_ADDRESS event replaces it; a part equal to "不限"
     * is not sent for that level.
     */
    private String provinceName="江苏省",cityName="苏州市", townName="太仓市";

    /**
     * Delivered on the UI thread, so the adapter and view calls here need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> eventMessage) {
        // REFRESH_SEARCH: search title changed, REFRESH_SEARCH_ADDRESS: area changed
        // ("province,city,town")
        if (eventMessage.getType() == AppConfig.REFRESH_SEARCH) {
            setLoadingView();
            title = eventMessage.getData();
            // Page 1 with isRefresh true makes the callback discard the previous results.
            pageIndex = 1;
            isLoadMore = false;
            isRefresh = true;
            // An empty title sends no request; the list is emptied and shown in the normal view.
            if (TextUtils.isEmpty(title)) {
                supplyList.clear();
                adapter.notifyDataSetChanged();
                setNormalView();
            } else {
                getData();
            }
        }else if (eventMessage.getType() == AppConfig.REFRESH_SEARCH_ADDRESS) {
            setLoadingView();
            // Needs at least three comma-separated parts; "A,B,C" sets province A, city B and town
            // C.
            String[] areaS = eventMessage.getData().split(",");
            provinceName = areaS[0];
            cityName = areaS[1];
            townName = areaS[2];
            pageIndex = 1;
            isLoadMore = false;
            isRefresh = true;
            // The area branch queries even when the title is still null.
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the bus stops delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initData() {
        // The supply adapter reuses the list_item_purchase row layout.
        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, supplyList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        /**
         * 进行分割线的设置
         */
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        setNormalView();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), SupplyDetailActivity.class);
                Bundle bundle=new Bundle();
                // position indexes supplyList directly, and the id is passed under the key
                // "tradeId".
                bundle.putInt("tradeId",supplyList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }




    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "" + MainApp.theApp.userId);
        map.put("type", type);
        map.put("title", title);
        // A level equal to "不限" is left out, so "A,不限,不限" filters by province only.
        if (!("不限").equals(provinceName)) {
            map.put("provinceName", provinceName);
        }
        if (!("不限").equals(cityName)) {
            map.put("cityName", cityName);
        }
        if (!("不限").equals(townName)) {
            map.put("townName", townName);
        }
        map.put("pageNo", "" + pageIndex);
        // Ten rows per page, the same count the callback compares against to detect the last page.
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.trade-platform.example/s/api/trade/getTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject object=new JSONObject(result);
                    String rows=object.optString("rows");

                    showFootViewNormal();
                    // A refresh or a new query clears the rows and ends the pull indicator before
                    // appending.
                    if (isRefresh) {
                        supplyList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    // A null result adds nothing and still counts as a short page below.
                    ArrayList<PurchaseSupplyBean> temp = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);
                    if (temp != null) {
                        supplyList.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                    // For example, a page of 4 rows shows the end footer, and a page of 10 leaves
                    // more to load.
                    if (temp == null || temp.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view is chosen only when no rows remain after the merge.
                    if (supplyList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // On a JSON error the list and the view stay as they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int status, String msg) {
                // Failure ends the pull indicator, toasts the message and shows the error view.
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

    @Override
    protected void onErrorPagerClick() {
        // Retry restarts at page 1 as a refresh, so a later success replaces the rows.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        if (TextUtils.isEmpty(title)) {
            supplyList.clear();
            adapter.notifyDataSetChanged();
        } else {
            getData();
        }
    }

    /**
     * Load-more, refresh and error retry fetch with the current title, as the purchase search
     * does; with no title they only empty the list.
     */
    @Override
    protected void onLoadMore() {
        if (TextUtils.isEmpty(title)) {
            supplyList.clear();
            adapter.notifyDataSetChanged();
        } else {
            getData();
        }
    }

    @Override
    protected void onRefresh() {
        if (TextUtils.isEmpty(title)) {
            supplyList.clear();
            adapter.notifyDataSetChanged();
            // Needed because no request will end the pull indicator on this path.
            mPtrFrame.refreshComplete();
        } else {
            getData();
        }
    }



}
