/*
 * Lets the user pick one of their collected supply trades and hands it back to the activity that
 * asked for it. Loading works like the plain collection list: initData builds the adapter and
 * calls getData, and refresh, load-more and the error-page retry each call getData with the user
 * id, the type, pageIndex and a page size of 10. The success callback clears or appends
 * suppleyList according to the inherited isRefresh and isLoadMore flags. Tapping a row copies its
 * fields into a SendTradeBean, sets it as the RESULT_OK data under the key send, and finishes the
 * activity.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.app.Activity;
import android.content.Intent;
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

/**
 *  发布选择 - 我收藏的 - 供应
 */
public class FragmentColListSuppleySend extends BaseListFragment{

    private SuppleyListAdapter adapter;
    /**
     * Backing list for both the adapter and the pick handler; filled by getData and redrawn
     * through notifyDataSetChanged.
     */
    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();

    /**
     * Query value that limits the collection endpoint to supply entries.
     */
    private String type = "supply";

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        // Wrapping lets the base class show its footer under the rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The intent has no target; it only carries the chosen trade back as the activity
                // result.
                Intent intent = new Intent();
                SendTradeBean send = new SendTradeBean();
                // position indexes suppleyList directly, so the list has to match the rows the
                // adapter is showing.
                PurchaseSupplyBean suppleyBean = suppleyList.get(position);
                send.setTitle(suppleyBean.getTitle());
                send.setAddress(suppleyBean.getTownName());
                send.setImgUrl(suppleyBean.getPreviewImageName());
                // createTime is first turned into a date in the pattern yyyy-MM-dd HH:mm:ss, and
                // that is passed to TimeUtil.getTimeFriendly to get the display text.
                send.setTime(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(suppleyBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
                send.setId(suppleyBean.getId());
                send.setType(suppleyBean.getType());
                send.setUserId(suppleyBean.getUserId());
                // The caller must read the bean back under the same key, send.
                intent.putExtra("send", send);
                // The result is set before finish so the starting activity receives it in
                // onActivityResult.
                getActivity().setResult(Activity.RESULT_OK, intent);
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
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retry resets to page 1 and marks a refresh, so the next successful reply replaces the
        // list rather than extending it.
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
        mHttpUtils.doGet("https://www.tradehub.example/s/api/trade/getCollectionTrade", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject json = new JSONObject(result);
                    String data = json.optString("rows");
                    showFootViewNormal();
                    // On refresh the old rows are dropped and the pull animation ends; on
                    // load-more the new rows are appended. Both flags are cleared either way.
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

                    // With a page size of 10, any reply shorter than 10 rows, or one that fails to
                    // parse into a list, switches the footer to its end state.
                    if (tempArray == null || tempArray.size() < 10) {
                        showFootViewEnd();
                    }

                    // The empty view depends on the total list, so a later empty page does not
                    // hide earlier rows.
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
                // A failed request stops the refresh animation, toasts the server message and
                // shows the error page.
                mPtrFrame.refreshComplete();

                mToatUtils.showSingletonToast(msg);

                setErrorView();
            }
        });
    }

}
