/*
 * Searches trade demand listings by title and area and shows them in a paged pull-to-refresh list.
 * EventBus messages bring either a new title or a "province,city,town" area. eventComing stores
 * the value, resets pageIndex, isLoadMore and isRefresh, and then calls getData. The callback of
 * getData fills purchaseList and chooses the empty, normal or error view. The refresh, load-more
 * and retry hooks from BaseListFragment share those flags with the callback, so the flags must be
 * set before each request.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.adapter.PurchaseListAdapter;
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

public class FragmentSearchPurchase extends BaseListFragment {
    /**
     * Passed to the adapter in initData and only ever cleared or appended to, never reassigned;
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    private PurchaseListAdapter adapter;

    /**
     * Null or empty until a REFRESH_SEARCH event sets it; while empty, refresh, load-more and
     * retry clear the list instead of querying.
     */
    private String title;
    /**
     * Sent as the "type" parameter so the shared trade list endpoint returns demand entries; the
     * supply search sends "trade_supply" to the same endpoint.
     */
    private  String type="trade_demand";
    /**
     * Default area filter until a REFRESH_SEARCH_ADDRESS event replaces it. A part equal to "不限"
     * is left out of the request, so that level is not filtered.
     */
    private String provinceName="江苏省",cityName="苏州市", townName="太仓市";

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so the view and adapter calls here
     * run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> eventMessage) {
        // REFRESH_SEARCH: search title changed, REFRESH_SEARCH_ADDRESS: area changed
        // ("province,city,town")
        if (eventMessage.getType() == AppConfig.REFRESH_SEARCH) {
            setLoadingView();
            title = eventMessage.getData();
            // Both branches restart at page 1 with isRefresh set, so the success callback drops
            // the old rows before adding the first page of the new query.
            pageIndex = 1;
            isLoadMore = false;
            isRefresh = true;
            // An empty title never reaches the server. The list is cleared locally and shown as it
            // is before any search.
            if (TextUtils.isEmpty(title)) {
                purchaseList.clear();
                adapter.notifyDataSetChanged();
                setNormalView();
            } else {
                getData();
            }
        }else if (eventMessage.getType() == AppConfig.REFRESH_SEARCH_ADDRESS) {
            setLoadingView();
            // The data must hold at least three comma-separated parts; for example "A,不限,不限" keeps
            // provinceName "A" and leaves the city and town out of the request.
            String[] areaS = eventMessage.getData().split(",");
            provinceName = areaS[0];
            cityName = areaS[1];
            townName = areaS[2];
            pageIndex = 1;
            isLoadMore = false;
            isRefresh = true;
            // Unlike REFRESH_SEARCH, this fetches even when title is still null, and "title" is
            // then put into the map with a null value.
            getData();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so search events reach this fragment from
        // creation until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initData() {
        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        // Stored in the base-class field rather than a local, so BaseListFragment can reach the
        // wrapper.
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
                Intent intent=new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle=new Bundle();
                // position indexes purchaseList directly; the row's id goes to the detail screen
                // under the key "tradeId".
                bundle.putInt("tradeId",purchaseList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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
        // Retry restarts from page 1 as a refresh; with no title the list is only emptied and the
        // view is not switched.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        if (TextUtils.isEmpty(title)) {
            purchaseList.clear();
            adapter.notifyDataSetChanged();
        } else {
            getData();
        }
    }

    @Override
    protected void onLoadMore() {
        // Uses pageIndex and the flags as BaseListFragment left them; this method does not change
        // pageIndex itself.
        if (TextUtils.isEmpty(title)) {
            purchaseList.clear();
            adapter.notifyDataSetChanged();
        } else {
            getData();
        }
    }

    @Override
    protected void onRefresh() {
        if (TextUtils.isEmpty(title)) {
            purchaseList.clear();
            adapter.notifyDataSetChanged();
            // No request is sent on this path, so the pull indicator has to be ended here.
            mPtrFrame.refreshComplete();
        } else {
            getData();
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "" + MainApp.theApp.userId);
        map.put("type", type);
        map.put("title", title);
        if (!("不限").equals(provinceName)) {
            map.put("provinceName", provinceName);
        }
        if (!("不限").equals(cityName)) {
            map.put("cityName", cityName);
        }
        if (!("不限").equals(townName)) {
            map.put("townName", townName);
        }
        // The page size of 10 is also the threshold the callback uses to detect the last page.
        map.put("pageNo", "" + pageIndex);
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.trade-platform.example/s/api/trade/getTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject object=new JSONObject(result);
                    String rows=object.optString("rows");

                    showFootViewNormal();
                    // After a refresh, the old rows are cleared before the new ones are appended.
                    // After a load-more, the page is added to the existing rows. Both flags end
                    // false either way.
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
                    // Fewer than 10 rows means there is no further page. For example, 7 rows shows
                    // the end footer, while exactly 10 keeps the normal footer.
                    if (temp == null || temp.size() < 10) {
                        showFootViewEnd();
                    }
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
            public void onFail(int status, String msg) {
                // Ends any pull indicator, shows the server message and switches to the error
                // view.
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
