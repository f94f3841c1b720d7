/*
 * Shows the user's collected supply trades as a paged list with pull-to-refresh, load-more and an
 * error page that starts over from page one. initData builds the adapter over suppleyList and
 * fires the first getData. The refresh, load-more and retry hooks all end in getData, which sends
 * the user id, the type, pageIndex and a page size of 10. The success callback reads the inherited
 * isRefresh and isLoadMore flags to decide whether to clear the list before appending, then sets
 * the footer and the empty or normal view. Tapping a row opens SupplyDetailActivity with that
 * row's trade id.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.adapter.SuppleyListAdapter;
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
 *  我收藏的 - 供应
 */
public class FragmentColListSuppley extends BaseListFragment{

    private SuppleyListAdapter adapter;
    /**
     * Backing list shared by the adapter and the click handler; getData clears or appends to it,
     * then tells the adapter to redraw.
     */
    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();

    /**
     * Sent as the type query value so the collection endpoint returns supply entries.
     */
    private String type = "supply";

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        // The adapter is wrapped so the base class's footer, in its normal or end state, can sit
        // below the rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), SupplyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position is used directly as an index into suppleyList, so the list must
                // hold exactly the rows the adapter shows.
                bundle.putInt("tradeId", suppleyList.get(position).getId());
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
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retry from the error page starts over at page 1 with isRefresh set, so the next success
        // clears the old rows instead of appending to them.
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
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("type", type);
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "10");
        // Only the rows field of the response is parsed into beans; nothing else in result is read
        // here.
        mHttpUtils.doGet("https://www.tradehub.example/s/api/trade/getCollectionTrade", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject json = new JSONObject(result);
                    String data = json.optString("rows");
                    showFootViewNormal();
                    // A refresh replaces the list and ends the pull-to-refresh animation; a
                    // load-more result is appended to the rows already there, and both flags are
                    // reset either way.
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

                    ArrayList<PurchaseSupplyBean> tempArray = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(data, PurchaseSupplyBean.class);
                    if (tempArray != null) {
                        suppleyList.addAll(tempArray);
                    }

                    adapter.notifyDataSetChanged();

                    // A short page means there is no more data. With pageSize 10, a reply of 7
                    // rows shows the end footer, while exactly 10 rows keeps the normal footer so
                    // one more load is tried.
                    if (tempArray == null || tempArray.size() < 10) {
                        showFootViewEnd();
                    }

                    // Emptiness is judged on the whole list, not the latest page, so an empty
                    // later page still leaves the loaded rows on screen.
                    if (suppleyList.size() == 0) {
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
                // On failure the refresh animation stops, the server's message is shown as a toast
                // and the error page replaces the list.
                mPtrFrame.refreshComplete();

                mToatUtils.showSingletonToast(msg);

                setErrorView();
            }
        });
    }

}
