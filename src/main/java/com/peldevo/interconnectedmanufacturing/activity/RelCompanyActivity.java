/*
 * Shows a paged list of users linked to the company whose key arrives as the "companyId" intent
 * extra, and opens a chat with a tapped user. initData builds the adapter over dataList, wraps it
 * for header and footer, and loads the first page. onRefresh, onLoadMore and onErrorPageClick all
 * go through getData. getData posts the company key and the current pageIndex. In onSuccess, the
 * inherited isRefresh and isLoadMore flags decide whether the page replaces the list or is
 * appended to it. Opening a chat needs a logged-in user whose EaseId differs from the chosen
 * row's.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.RelCompanyListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack2;
import com.peldevo.interconnectedmanufacturing.model.RelCompanyBean;
import com.peldevo.interconnectedmanufacturing.params.CompanyUserParam;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业用户列表
 */
public class RelCompanyActivity extends BaseListActivity{
    /**
     * Reused for every request; getData overwrites its company key and page before each post.
     */
    CompanyUserParam param = new CompanyUserParam();
    private RelCompanyListAdapter adapter;
    /**
     * The adapter renders this same list, so changes here show after notifyDataSetChanged. Pages
     * accumulate in it until a refresh clears it.
     */
    private ArrayList<RelCompanyBean> dataList = new ArrayList<>();
    private String companyId;

    @Override
    protected void initOtherView() {
        tv_title.setText("企业用户");
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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
        // Null when the extra is absent; it is sent as the company key unchanged.
        companyId = getIntent().getStringExtra("companyId");
        adapter = new RelCompanyListAdapter(mRecyclerView, R.layout.list_item_rel_company, dataList);
        //设置显示列表
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnAgreeListener(new RelCompanyListAdapter.OnAgreeListener() {
            @Override
            public void onAgreeClick(int position) {
                // A userId of 0 is treated as not logged in, so a login prompt is shown instead of
                // a chat.
                if(MainApp.theApp.userId==0){
                    showLogin();
                    return;
                }
                // Compares the current user's EaseId with the row's, blocking a chat with oneself;
                // the row's EaseId is then passed to ChatActivity as "userId".
                if(MainApp.theApp.user.getEaseId().equals(dataList.get(position).getEaseId())){
                    T.show("不能和自己聊天");
                    return;
                }
                Intent intent = new Intent(RelCompanyActivity.this, ChatActivity.class);
                intent.putExtra("userId", dataList.get(position).getEaseId());
                startActivity(intent);
            }

        });
        // Loads the first page right away, so the list fills without a pull.
        getData();

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_left:
                finish();
                break;
        }

    }

    @Override
    protected void onErrorPageClick() {
        // Restarts from page 1 and marks a refresh, so the next success clears dataList instead of
        // appending to it.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();

    }

    /**
     * Sends the current pageIndex as it stands; the page number is not changed here.
     */
    private void getData() {
        param.setCompanyKey(companyId);
        param.setPage(pageIndex);
        mHttpUtils.doJSONPost("https://www.platform.example/platform-server/company/v1/getUserCompanyList", FastJsonTools.toJson(param),
                CacheMode.DEFAULT, false, new HttpCallBack2() {
                    @Override
                    public void showLoadingDialog() {
                    }

                    @Override
                    public void onSuccess(String result, String message) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String list = object.optString("list");
                            showFootViewNormal();
                            // On a refresh the old rows are dropped before the new page is added,
                            // and the pull-to-refresh animation is ended.
                            if (isRefresh) {
                                dataList.clear();
                                isRefresh = false;
                                isLoadMore = false;
                                mPtrFrame.refreshComplete();
                            }
                            if (isLoadMore) {
                                isRefresh = false;
                                isLoadMore = false;
                            }
                            ArrayList<RelCompanyBean> pageList = (ArrayList<RelCompanyBean>) FastJsonTools.getArrayJson(list, RelCompanyBean.class);
                            if (pageList != null) {
                                dataList.addAll(pageList);
                            }
                            adapter.notifyDataSetChanged();
                            // A page of fewer than 10 rows ends the list, as does a null page. For
                            // example, 7 rows shows the end footer, while 10 rows leaves the
                            // footer normal.
                            if(pageList == null || pageList.size()<10){
                                showFootViewEnd();
                            }
                            // Chooses the empty or normal view from the whole accumulated list,
                            // not from this page alone.
                            if (dataList.size() == 0) {
                                setEmptyView();
                            } else {
                                setNormalView();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the list and the view state
                            // stay as they were.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        // Ends any running pull animation and shows the error page, whose click
                        // retries from page 1.
                        mPtrFrame.refreshComplete();
                        mToatUtils.showSingletonToast(errMsg);
                        setErrorView();

                    }
                });


    }


    /**
     * The positive button opens LoginActivity and the negative one dismisses the dialog.
     */
    private void showLogin() {
        MaterialDialogUtils.showCallBaclDialog(RelCompanyActivity.this, "温馨提示", getResources().getString(R.string.no_login),
                "登录", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(RelCompanyActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
