/*
 * Lists purchase-demand trades linked to a set of ease ids, loaded page by page with a JSON POST.
 * newInstance puts the ids in the fragment arguments, and onCreate copies them into
 * groupResourceParams along with the type trade_demand. That object is serialized as the request
 * body on every getData call. The refresh, load-more and retry hooks write pageIndex into
 * groupResourceParams before calling getData, so the body carries the page to fetch. The success
 * callback clears or appends purchaseList based on the inherited isRefresh and isLoadMore flags,
 * and tapping a row opens PurchaseDetailActivity with its trade id.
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
 *  相关资源 - 采购
 */
public class FragmentGroupListPurchase extends BaseListFragment{

    private PurchaseListAdapter adapter;
    /**
     * Rows shown by the adapter and read by the click handler; getData is the only place that
     * changes it.
     */
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();

    /**
     * Request body for every load, holding the ease ids, the type and the page number; it is
     * updated in place rather than rebuilt.
     */
    private GroupResourceParams groupResourceParams = new GroupResourceParams();
    /**
     * This fragment's own copy of the ids from the arguments, which is also handed to
     * groupResourceParams.
     */
    private ArrayList<String> easeIds = new ArrayList<>();

    /**
     * The ids travel through the arguments Bundle so they are read back in onCreate, including
     * when the system recreates the fragment.
     */
    public static FragmentGroupListPurchase newInstance(ArrayList<String> easeIds) {

        FragmentGroupListPurchase fragment = new FragmentGroupListPurchase();
        Bundle args = new Bundle();
        args.putStringArrayList("easeIds", easeIds);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there are no arguments or no easeIds entry, groupResourceParams is given neither ids
        // nor a type here.
        if (getArguments() != null) {
            ArrayList<String> temp = getArguments().getStringArrayList("easeIds");
            if (temp != null) {
                // Clearing before addAll keeps a repeated onCreate on the same instance from
                // duplicating ids.
                easeIds.clear();
                easeIds.addAll(temp);
                groupResourceParams.setEaseIds(easeIds);
                groupResourceParams.setType("trade_demand");
            }
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes purchaseList directly, so the list must stay in step with the
                // adapter's rows.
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
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retry restarts at page 1 and writes that page into the body as well, since the request
        // reads the page from groupResourceParams, not from pageIndex.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    @Override
    protected void onLoadMore() {
        // pageNo must be copied into the body before getData, because the body is serialized from
        // groupResourceParams at the moment of the call; pageIndex is not changed in this class.
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    @Override
    protected void onRefresh() {
        groupResourceParams.setPageNo(pageIndex);
        getData();
    }

    private void getData() {
        // The map stays empty: the filters go in the JSON body and the token in the query string.
        HashMap<String, String> params = new HashMap<>();
        // The token is read from the stored token info and appended to the URL as a query
        // parameter.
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
                    // A refresh clears the old rows and ends the pull animation, a load-more
                    // appends, and both flags are reset afterwards.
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

                    ArrayList<PurchaseSupplyBean> tempArray = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(data, PurchaseSupplyBean.class);
                    if (tempArray != null) {
                        purchaseList.addAll(tempArray);
                    }

                    adapter.notifyDataSetChanged();

                    // A page of fewer than 10 rows marks the end. For example, 4 rows shows the
                    // end footer, while a full 10 leaves the footer normal for another load.
                    if (tempArray == null || tempArray.size() < 10) {
                        showFootViewEnd();
                    }

                    // The check uses the accumulated list, so only a fully empty result shows the
                    // empty view.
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
            public void onFail(int code, String msg) {
                // On failure the pull animation stops, the message is toasted and the error page
                // is shown.
                mPtrFrame.refreshComplete();

                mToatUtils.showSingletonToast(msg);

                setErrorView();
            }
        });
    }

}
