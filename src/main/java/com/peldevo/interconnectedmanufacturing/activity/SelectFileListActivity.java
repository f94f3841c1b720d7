/*
 * Pages through the user's files for one trade from the fileCabinet service, ten rows at a time,
 * and lets the user act on each row: a tap adds that file to the trade, a long press asks before
 * deleting it, and the title bar's right button picks a local file to upload. Paging runs on
 * pageIndex, isRefresh and isLoadMore from BaseListActivity; getData reads them to build the
 * request and to decide whether to clear dataList, the list FileAdapter shows. A successful upload
 * opens AddFileActivity with the server's result, and a REFRESH_FILE event reloads the list from
 * page 1. The activity is registered with EventBus from onCreate to onDestroy, so events reach it
 * only during that span.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.FileAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpUtils;
import com.peldevo.interconnectedmanufacturing.model.FileBean;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFileListActivity extends BaseListActivity {
    private FileAdapter adapter;
    private MaterialDialog delDialog;
    /**
     * From the "tradeId" intent extra, 0 when the extra is missing; it is sent with both the list
     * request and the add request.
     */
    private int tradeId;

    /**
     * Grows page by page; its rows are addressed by adapter position in addTradeFile and delFile.
     */
    private ArrayList<FileBean> dataList = new ArrayList<>();

    /**
     * REFRESH_FILE reloads from page 1 with the list cleared. This activity itself posts
     * REFRESH_TRADE_FILE after it adds a file to the trade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (AppConfig.REFRESH_FILE == messageEvent.getCode()){
            isLoadMore = false;
            isRefresh = true;
            pageIndex = 1;
            // Shows the loading view before the request; the response then switches to the empty,
            // normal or error view.
            setLoadingView();
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered after super.onDestroy, matching the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        tradeId = getIntent().getIntExtra("tradeId", 0);
    }

    @Override
    protected void initOtherView() {
        tv_title.setText("添加文件到贸易中");
        tv_right.setText("上传");

        adapter = new FileAdapter(mRecyclerView, R.layout.list_item_file, dataList);
        // The RecyclerView is given the header/footer wrapper around FileAdapter rather than
        // FileAdapter itself.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);// 垂直列表
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position is an index into dataList.
                addTradeFile(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                initDelDialog(position);
                // Consumed, so lifting the finger does not also add the file to the trade.
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    @Override
    protected void onLoadMore() {
        getData();
    }

    @Override
    protected void onErrorPageClick() {
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Sends pageIndex as pageNo with a fixed page size of 10, so with page 1 first, pageIndex
        // 3 asks for rows 21 to 30.
        params.put("tradeId", tradeId+"");
        params.put("userId", MainApp.theApp.userId+"");
        params.put("pageNo", pageIndex+"");
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://www.tradeplatform.example/s/api/fileCabinet/getFileByExclude", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String message) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    showFootViewNormal();// 还原尾布局
                    // A refresh drops the old rows before this page is added and ends the
                    // pull-to-refresh animation; a load-more keeps them and appends.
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

                    // A null result adds nothing and counts as a short page below.
                    ArrayList<FileBean> list = (ArrayList<FileBean>) FastJsonTools.getArrayJson(rows, FileBean.class);
                    if (list != null) {// 每页的数据集合是否为空
                        dataList.addAll(list);
                    }

                    adapter.notifyDataSetChanged();
                    // A page shorter than 10 rows is taken as the last one: 7 rows shows the end
                    // footer, while exactly 10 rows leaves further loading possible.
                    if (list == null || list.size()<10){// 不足一页
                        showFootViewEnd();// 加载完毕了
                    }

                    // Checked on the whole list, not the page, so an empty later page still shows
                    // the normal view while earlier rows exist.
                    if (dataList.size() == 0) {// 当第一页数据为空时
                        setEmptyView();// 空白页
                    } else {
                        setNormalView();// 正常页
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, leaving isRefresh,
                    // isLoadMore and the current view unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int cdoe, String message) {
                // Any failure, including one during load-more, ends the refresh animation and
                // shows the error view; onErrorPageClick then retries from page 1.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(message);
                setErrorView();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Opens the file picker for a single file with a size filter of 500 * 1024 =
                // 512000 bytes; the choice comes back in onActivityResult under
                // REQUESTCODE_FROM_ACTIVITY.
                new LFilePicker()
                        .withActivity(this)
                        .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                        .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                        .withFileSize(500 * 1024)//指定文件大小为500K
                        .withMaxNum(1)//最多一个
                        .start();
                break;
        }
    }

    /**
     * Must equal the code passed to the picker, since onActivityResult ignores results with any
     * other request code.
     */
    int REQUESTCODE_FROM_ACTIVITY = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FROM_ACTIVITY) {
            // Only the first path is used, matching the picker's limit of one file.
            ArrayList<String> list = data.getStringArrayListExtra("paths");
            if (list != null && list.size() > 0){
                File file = new File(list.get(0));
                // The progress dialog shown here is dismissed by both upload callbacks.
                progressDialog.setTitleText("正在上传...");
                progressDialog.show();
                uploadFile(file);
            }
        }

    }

    private void uploadFile(File file){
        HttpParams params = new HttpParams();
        params.put("file", file);
        params.put("userId",MainApp.theApp.userId+"");

        mHttpUtils.uploadOneFile("https://www.tradeplatform.example/s/api/io/uploadFileMobile", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String result, String message) {
                progressDialog.dismiss();
                Intent intent = new Intent(SelectFileListActivity.this, AddFileActivity.class);
                // The string returned by the upload service goes on as the "fileName" extra.
                intent.putExtra("fileName", result);
                startActivity(intent);
            }

            @Override
            public void onFail(String message) {
                // A failed upload only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }


    private void initDelDialog(final int position) {
        // The button callbacks dismiss through the delDialog field, which is assigned before show
        // and so is set by the time a button is pressed.
        delDialog = MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "是否删除该文件？", "删除", "取消", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                delDialog.dismiss();
                delFile(position);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    private void delFile(final int position){
        Map<String, String> params = new HashMap<>();
        // The file id is read when the request is built, and the same position is removed from
        // dataList on success.
        params.put("fileId", dataList.get(position).getId()+"");
        mHttpUtils.doPost("https://www.tradeplatform.example/s/api/fileCabinet/deleteTradeFileById", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String message) {
                progressDialog.dismiss();
                T.show("删除成功");
                // Removes the row locally instead of reloading, so pageIndex is left unchanged.
                dataList.remove(position);
                adapter.notifyDataSetChanged();

                if (dataList.size() == 0) {// 当第一页数据为空时
                    setEmptyView();// 空白页
                } else {
                    setNormalView();// 正常页
                }
            }

            // Used as this request's loading hook; onSuccess and onFail dismiss the same dialog.
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在删除");
                progressDialog.show();
            }

            @Override
            public void onFail(int cdoe, String message) {
                T.show(message);
                progressDialog.dismiss();
            }
        });
    }


    private void addTradeFile(final int position){
        Map<String, String> params = new HashMap<>();
        // The add request carries the file id together with the trade and user ids.
        params.put("fileId", dataList.get(position).getId()+"");
        params.put("tradeId", tradeId+"");
        params.put("userId", MainApp.theApp.userId+"");
        mHttpUtils.doPost("https://www.tradeplatform.example/s/api/fileCabinet/addTradeFile", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String message) {
                progressDialog.dismiss();
                T.show("添加成功");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setCode(AppConfig.REFRESH_TRADE_FILE);
                // REFRESH_TRADE_FILE lets other screens know a file was added to the trade. This
                // screen then closes.
                EventBus.getDefault().post(messageEvent);
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在添加");
                progressDialog.show();
            }

            @Override
            public void onFail(int cdoe, String message) {
                T.show(message);
                progressDialog.dismiss();
            }
        });
    }

}
