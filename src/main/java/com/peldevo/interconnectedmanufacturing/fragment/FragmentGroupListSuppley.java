/*
 * Lists supply trades linked to a set of ease ids, fetched page by page with a JSON POST.
 * newInstance stores the ids in the fragment arguments, and onCreate moves them into
 * groupResourceParams with the type trade_supply. That object becomes the request body each time
 * getData runs. The refresh, load-more and retry hooks copy pageIndex into groupResourceParams
 * before getData, so the body names the page wanted. The success callback uses the inherited
 * isRefresh and isLoadMore flags to clear or extend suppleyList, and tapping a row opens
 * SupplyDetailActivity with that trade's id.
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
import com.peldevo.interconnectedmanufacturing.model.GroupResourceParams;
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
 *  相关资源 - 供应
 */
public class FragmentGroupListSuppley extends BaseListFragment{

    private SuppleyListAdapter adapter;
    /**
     * Rows shared by the adapter and the click handler; filled only by getData.
     */
    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();

    /**
     * Serialized as the POST body on every load, carrying the ease ids, the type and the page
     * number; it is kept and updated between calls.
     */
    private GroupResourceParams groupResourceParams = new GroupResourceParams();
    /**
     * Local copy of the ids taken from the arguments and also set on groupResourceParams.
     */
    private ArrayList<String> easeIds = new ArrayList<>();

    /**
     * Putting the ids in the arguments Bundle lets onCreate read them back, even after the system
     * recreates the fragment.
     */
    public static FragmentGroupListSuppley newInstance(ArrayList<String> easeIds) {

        FragmentGroupListSuppley fragment = new FragmentGroupListSuppley();
        Bundle args = new Bundle();
        args.putStringArrayList("easeIds", easeIds);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When arguments or the easeIds entry are missing, no ids or type are set on
        // groupResourceParams here.
        if (getArguments() != null) {
            ArrayList<String> temp = getArguments().getStringArrayList("easeIds");
            if (temp != null) {
                // Clearing first means a second onCreate on this instance replaces the ids instead
                // of doubling them.
                easeIds.clear();
                easeIds.addAll(temp);
                groupResourceParams.setEaseIds(easeIds);
                groupResourceParams.setType("trade_supply");

            }
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), SupplyDetailActivity.class);
                Bundle bundle = new Bundle();
                // position is used as a direct index into suppleyList, so the list must match the
                // rows the adapter displays.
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
        // Retry goes back to page 1 as a refresh and also writes that page into the body, which is
        // where the request takes its page from.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    @Override
    protected void onLoadMore() {
        // The body is serialized from groupResourceParams when getData runs, so pageNo has to be
        // set first; pageIndex itself is not changed in this class.
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    @Override
    protected void onRefresh() {
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    private void getData() {
        // Left empty, because the filters are in the JSON body and the token rides in the query
        // string.
        HashMap<String, String> params = new HashMap<>();
        // The stored token is appended to the URL as a query parameter.
        String url = "https://www.tradehub.example/s/api/trade/getCollectionTradeByUser?token="
                + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken();
        mHttpUtils.doJSONPost(url,
                FastJsonTools.toJson(groupResourceParams), params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject json = new JSONObject(result);
                    String data = json.optString("rows");
                    showFootViewNormal();
                    // A refresh empties the list and ends the pull animation, a load-more keeps
                    // the current rows, and both flags are cleared.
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

                    // Fewer than 10 rows, or a rows value that does not parse into a list, shows
                    // the end footer. For example, 10 rows keeps the footer normal, while 3 ends
                    // it.
                    if (tempArray == null || tempArray.size() < 10) {
                        showFootViewEnd();
                    }

                    // Only a list that is empty overall shows the empty view, so earlier pages
                    // stay visible.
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
                // A failed call ends the pull animation, toasts the server message and switches to
                // the error page.
                mPtrFrame.refreshComplete();

                mToatUtils.showSingletonToast(msg);

                setErrorView();
            }
        });
    }

}
