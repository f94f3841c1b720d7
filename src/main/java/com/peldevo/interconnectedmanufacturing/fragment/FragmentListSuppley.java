/*
 * Shows the supply trades that a given user has published, page by page, and opens a detail screen
 * for a tapped row. onCreate reads the target userId from the fragment arguments and derives
 * ignoreSuccessAndDown. initData then sets up the list and requests the first page, and the base
 * class's error-page, load-more and refresh hooks call getData again. Each response is merged into
 * suppleyList according to the inherited isRefresh and isLoadMore flags.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

public class FragmentListSuppley extends BaseListFragment {

    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();
    /**
     * Set from the arguments in onCreate; without arguments it stays null, and the concatenation
     * in getData sends it as the text "null".
     */
    String userId;
    /**
     * Sent with every request: false when the list belongs to the signed-in user, true for any
     * other user.
     */
    private boolean ignoreSuccessAndDown=false;
    private String type = "trade_supply";
    private SuppleyListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            userId = getArguments().getString("userId");
            // The comparison is on strings, so an app userId of 42 matches an argument of "42" and
            // leaves the flag false; any other value sets it true.
            if((MainApp.theApp.userId+"").equals(userId)){
                ignoreSuccessAndDown=false;
            }else{
                ignoreSuccessAndDown=true;
            }
        }
    }

    @Override
    protected void initData() {
        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(),SupplyDetailActivity.class);
                Bundle bundle=new Bundle();
                PurchaseSupplyBean bean = suppleyList.get(position);
                // Only the trade id is passed to the detail screen, under the key "tradeId".
                bundle.putInt("tradeId",bean.getId());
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
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retrying from the error page restarts at page 1 and sets isRefresh, so the next success
        // clears old rows first.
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
        String baseUrl = "https://www.trade.example/s/api/trade/getOwnPublishTradeList";
        HashMap<String, String> map = new HashMap<>();
        // Uses the id from the arguments rather than the signed-in user's id, so another user's
        // list can be shown.
        map.put("userId", userId + "");
        map.put("type", type);
        // The boolean is sent as the text "true" or "false".
        map.put("ignoreSuccessAndDown", ignoreSuccessAndDown+"");
        map.put("pageNo", pageIndex + "");
        // The short-page check in onSuccess assumes this page size of 10.
        map.put("pageSize", "10");
        mHttpUtils.doGet(baseUrl, map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String array = jsonObject.optString("rows");
                    // The footer is reset to normal before deciding below whether this page was
                    // the last.
                    showFootViewNormal();
                    // A refresh replaces the list: old rows are cleared before the new page is
                    // appended, and the pull-to-refresh header is closed.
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
                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(array, PurchaseSupplyBean.class);
                    // A null result from the helper adds nothing and leads to the end footer
                    // below.
                    if (null != list) {
                        suppleyList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // For example, 10 rows keep the footer normal, while 4 rows or no list at all
                    // show the end footer.
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty or normal view is chosen from the accumulated list, so an empty
                    // later page does not hide earlier rows.
                    if(suppleyList.size()==0){
                        setEmptyView();
                    }else{
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // Only the body parse can throw, so a bad response leaves the list, the flags
                    // and the views untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // The header is closed even on failure; the error view's retry goes through
                // onErrorPagerClick, which resets the flags.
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
