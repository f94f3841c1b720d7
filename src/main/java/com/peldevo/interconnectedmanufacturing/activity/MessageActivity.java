/*
 * Shows a paged list of notices for the signed-in user and, once during setup, asks the server to
 * clear the user's unread count. initData, onRefresh, onLoadMore and the error page all lead to
 * getData, which sends the base class's pageIndex with a page size of 10. The isRefresh and
 * isLoadMore flags, also from the base class, decide in onSuccess whether the list is emptied
 * before new rows are appended. Tapping a row opens a purchase or supply detail screen, passing
 * the row's relation id as tradeId.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.MessageAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.MessageBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.SpaceItemDecoration;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseListActivity{
    private MessageAdapter adapter;
    /**
     * The adapter is given this same list, so getData changes it in place and calls
     * notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<MessageBean> msgList=new ArrayList<>();
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected void initOtherView() {
        tv_title.setText("消息");
        adapter=new MessageAdapter(mRecyclerView, R.layout.list_item_message,msgList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(adapter);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(12);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                MessageBean bean=msgList.get(position);
                // Only "trade_demand" and "trade_supply" open a screen; any other relation type
                // does nothing on tap. Calling equals on the literal means a null relation type
                // also does nothing instead of throwing.
                if("trade_demand".equals(bean.getRelationType())){

                    Intent toDetail = new Intent(MessageActivity.this, PurchaseDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("tradeId", bean.getRelationId());
                    toDetail.putExtras(mBundle);
                    startActivity(toDetail);
                }else if("trade_supply".equals(bean.getRelationType())){

                    Intent toDetail = new Intent(MessageActivity.this, SupplyDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("tradeId", bean.getRelationId());
                    toDetail.putExtras(mBundle);
                    startActivity(toDetail);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The clear-unread result is ignored on both success and failure, so the list loads the
        // same way whether or not it succeeds.
        clearUnread();
    }
    @Override
    protected void initListener() {

    }
    @Override
    protected void onLoadMore() {
        getData();
    }
    @Override
    protected void onRefresh() {
        getData();
    }
    @Override
    protected void initData() {
        getData();
    }
    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }
    @Override
    protected void onErrorPageClick() {
        // A retry from the error page starts again as a refresh of page 1, so onSuccess clears
        // whatever rows were shown before appending.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData();
    }
    private void getData(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        paramsMap.put("pageNo", pageIndex + "");
        // Keep this page size in step with the 10 used for the end-of-list check in onSuccess.
        paramsMap.put("pageSize", "10");
        mHttpUtils.doGet("https://www.maker-portal.example/s/api/notice/getNoticeList", paramsMap, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }
            @Override
            public void onSuccess(String data, String msg) {
                String rows = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString does not throw when "rows" is missing; only data that is not a
                    // JSON object reaches the catch below.
                    rows = jsonObject.optString("rows");
                    showFootViewNormal();
                    // On a refresh the old rows are dropped and the pull-to-refresh indicator is
                    // stopped. Both flags end up false, so the load-more branch below then does
                    // nothing.
                    if (isRefresh) {
                        msgList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }

                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    ArrayList<MessageBean> messages = (ArrayList<MessageBean>) FastJsonTools.getArrayJson(rows, MessageBean.class);
                    if (messages != null) {
                        msgList.addAll(messages);
                    }
                    adapter.notifyDataSetChanged();
                    // A page shorter than 10 rows, or one that fails to parse, marks the end of
                    // the list. For example, a page of 7 rows shows the end footer, while a full
                    // page of 10 leaves the footer normal.
                    if (messages == null || messages.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the total list size, so an empty later page keeps
                    // the earlier rows on screen.
                    if(msgList.size()==0){
                        setEmptyView();
                    }else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // When parsing fails, the flags, the refresh indicator and the view state are
                    // all left as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                // Any failure switches to the error view, even when rows were already shown. The
                // flags are not reset here; onErrorPageClick resets them before retrying.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(strMsg);
                setErrorView();
            }
        });
    }
    private void clearUnread(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doPost("https://www.maker-portal.example/s/api/notice/clearUnread", paramsMap, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }
            @Override
            public void onSuccess(String data, String msg) {

            }

            @Override
            public void onFail(int errorNo, String strMsg) {

            }
        });
    }
}
