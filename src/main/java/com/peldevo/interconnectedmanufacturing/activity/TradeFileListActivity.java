/*
 * Shows the paged list of files attached to one trade, lets the user download and open a file, and
 * lets the user delete a file when allowed. getData fetches 10 rows per request into dataList,
 * which the adapter also renders. It uses the pageIndex, isRefresh and isLoadMore state from
 * BaseListActivity, and onMessageEvent, onErrorPageClick and the pull gestures all reset or reuse
 * that state. A tap downloads the file into the documents folder through open and then hands it to
 * FileOpenUtils. A long press leads through initDelDialog to delFile, which removes the row
 * locally once the server confirms.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.FileAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseListActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.FileBean;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;
import com.peldevo.interconnectedmanufacturing.utils.FileOpenUtils;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.FileUtils;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the files attached to one trade, reloading them when REFRESH_TRADE_FILE arrives; an extra
 * "type" of 1 enables adding and deleting files, any other value makes the list read-only.
 */
public class TradeFileListActivity extends BaseListActivity {
    /**
     * The adapter is built on this same list instance, so every add, clear or remove here must be
     * followed by notifyDataSetChanged for the rows to match.
     */
    private ArrayList<FileBean> dataList = new ArrayList<>();
    private FileAdapter adapter;
    private int tradeId;
    FileOpenUtils mFileUtils;
    private int type;
    private MaterialDialog delDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // REFRESH_TRADE_FILE restarts from page 1 with isRefresh set, so the success handler clears
        // the old rows before adding the new ones.
        if (event.getCode() == AppConfig.REFRESH_TRADE_FILE) {
            isLoadMore = false;
            isRefresh = true;
            pageIndex = 1;
            setLoadingView();
            getData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so a destroyed screen
        // stops receiving REFRESH_TRADE_FILE.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initOtherView() {
        tv_title.setText("贸易附件");
        tv_right.setText("添加");
        mFileUtils = new FileOpenUtils(this);
        // The adapter is wrapped so the base class can show its loading and end footers below the
        // rows.
        adapter = new FileAdapter(mRecyclerView, R.layout.list_item_file, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);


        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The dialog stays up until the download listener or the path check in open
                // dismisses it.
                progressDialog.setTitleText("正在打开...");
                progressDialog.show();
                // The same stored file name gives both the remote path and the local target name,
                // so the local copy is found under its server name.
                open("https://www.tradehub.example/upload-file/" + dataList.get(position).getFileName(), dataList.get(position).getFileName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (type == 1) {
                    initDelDialog(position);
                }
                // The long press is consumed when it offers the delete, so lifting the finger does
                // not also open the file.
                return type == 1;
            }
        });
        // type has already been read from the extras at this point; a missing extra reads as 0,
        // which hides the add button.
        if (type == 1) {
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }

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
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when a key is absent, so a missing tradeId queries trade 0.
        tradeId = extras.getInt("tradeId");
        type = extras.getInt("type");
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
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Only the trade id is passed; this list reloads through REFRESH_TRADE_FILE rather
                // than an activity result.
                Intent intent = new Intent(this, SelectFileListActivity.class);
                intent.putExtra("tradeId", tradeId);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {
        // Tapping the error page starts over from page 1 with isRefresh set, so the next success
        // replaces the old rows instead of appending to them.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeId", "" + tradeId);
        map.put("pageNo", "" + pageIndex);
        // The value 10 must match the size check in the success handler, which treats a shorter
        // page as the last one.
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.tradehub.example/s/api/fileCabinet/getFileByTradeId", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    // The footer is reset to its normal state first, so the end-of-list check
                    // below can switch it again for this page.
                    showFootViewNormal();
                    if (isRefresh) {
                        dataList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        // 完成刷新
                        mPtrFrame.refreshComplete();
                    }

                    // After a load-more only the flags are cleared; the existing rows stay and the
                    // new page is appended below them.
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }


                    // The rows field is parsed separately from the outer JSON; if it parses to
                    // null, no rows are added and the page counts as the last one.
                    ArrayList<FileBean> datas = (ArrayList<FileBean>) FastJsonTools.getArrayJson(rows, FileBean.class);

                    if (datas != null) {

                        dataList.addAll(datas);

                    }
                    adapter.notifyDataSetChanged();
                    // For example, a page with 7 rows, or no list at all, shows the end footer;
                    // exactly 10 rows leaves the footer normal.
                    if (datas == null || datas.size() < 10) {
                        showFootViewEnd();

                    }
                    // The empty view depends on the whole list, not on this page, so an empty
                    // later page still shows the rows already loaded.
                    if (dataList.size() == 0) {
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
            public void onFail(int errorCode, String msg) {
                // A failure ends any pull-to-refresh in progress and switches to the error page;
                // tapping that page goes to onErrorPageClick.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    private void initDelDialog(final int position) {
        // The dialog is kept in a field so both button callbacks can dismiss it; only the first
        // button goes on to delete.
        delDialog = MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "是否删除该文件？", "删除", "取消",
                new MaterialDialog.SingleButtonCallback() {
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

    private void delFile(final int position) {
        HashMap<String, String> map = new HashMap<>();
        // The id comes from the row at the pressed position, so the list must not change between
        // the long press and the confirmation.
        map.put("tradeFileId", "" + dataList.get(position).getTradeFileId());
        mHttpUtils.doPost("https://www.tradehub.example/s/api/fileCabinet/deleteTradeFileById", map, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                progressDialog.dismiss();
                T.show("删除成功");
                // On success the row is removed locally at the same position instead of reloading
                // the page, and the empty view returns if it was the last row.
                dataList.remove(position);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    setEmptyView();

                } else {

                    setNormalView();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在删除");
                progressDialog.show();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the list is left unchanged and only the server message is shown.
                T.show(msg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Both paths are made canonical, so ".." parts and links are resolved before the comparison;
     * an IOException counts as outside the folder.
     */
    private boolean isInDocPath(File file) {
        try {
            String base = new File(FileUtils.getDocPath()).getCanonicalPath();
            // The trailing separator stops a sibling folder from passing, for example a base of
            // /docs would otherwise accept /docs2/a.pdf.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void open(String url, String fileName) {
        // The name is joined directly onto the folder path, so a name such as "../a.pdf" resolves
        // outside the folder and is refused below without downloading.
        String localPath = FileUtils.getDocPath() + fileName;
        if (fileName == null || !isInDocPath(new File(localPath))) {
            progressDialog.dismiss();
            return;
        }
        // Passing false to setPath makes localPath the target file rather than a folder, and the
        // URL serves as the task tag.
        FileDownloader.getImpl().create(url)
                .setPath(localPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(String.valueOf(url))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void blockComplete(final BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        //下载成功之后
                        progressDialog.dismiss();
                        // Error and warn dismiss the progress dialog too, with their message.
                        mFileUtils.openFile(new File(task.getPath()));

                    }

                    @Override
                    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void error(final BaseDownloadTask task, final Throwable e) {
                        progressDialog.dismiss();
                        T.show("文件下载失败");
                    }

                    @Override
                    protected void warn(final BaseDownloadTask task) {
                        progressDialog.dismiss();
                        T.show("文件正在下载");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }
                }).start();

    }
}
