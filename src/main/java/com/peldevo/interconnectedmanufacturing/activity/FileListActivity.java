/*
 * Lists the signed-in user's cabinet files from the server ten per page, with pull-to-refresh,
 * load-more, the error page and an EventBus refresh signal all funnelling into getData. The shared
 * flags isRefresh and isLoadMore, together with pageIndex, decide whether a response replaces or
 * extends dataList, which backs the adapter. Tapping a row downloads the file into the document
 * directory and opens it, and a long press asks for confirmation, deletes the file on the server
 * and then removes the row. The upload action picks one file, uploads it and, on success, passes
 * the server's path to AddFileActivity.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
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
import com.peldevo.interconnectedmanufacturing.utils.FileOpenUtils;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.FileUtils;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListActivity extends BaseListActivity {

    /**
     * Handed to the adapter; every change made here is followed by notifyDataSetChanged.
     */
    private ArrayList<FileBean> dataList = new ArrayList<>();
    private FileAdapter adapter;
    private MaterialDialog delDialog;

    FileOpenUtils mFileUtils;
    /**
     * Ties the picker's result back to this screen in onActivityResult.
     */
    int REQUESTCODE_FROM_ACTIVITY = 1000;

    /**
     * Any code other than REFRESH_FILE is ignored. Resetting to page one in refresh mode makes the
     * next response replace the list instead of appending to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int code = event.getCode();
        if (code == AppConfig.REFRESH_FILE) {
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
        // Registering here and unregistering in onDestroy limit event delivery to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initOtherView() {
        tv_title.setText("文件柜");
        tv_right.setText("上传");

        mFileUtils = new FileOpenUtils(this);

        // The adapter is wrapped so header and footer views can sit around the rows; the
        // RecyclerView holds the wrapper, not the adapter.
        adapter = new FileAdapter(mRecyclerView, R.layout.list_item_file, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The dialog shown here is dismissed inside open, either at once when the target
                // path is rejected or by the download listener.
                progressDialog.setTitleText("正在打开...");
                progressDialog.show();
                // The same server-supplied name sets both the download URL and the local path that
                // open checks.
                String fileUrl = "https://www.service.example/imade-file/" + dataList.get(position).getFileName();
                open(fileUrl, dataList.get(position).getFileName());

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                initDelDialog(position);
                // Consumed, so lifting the finger does not also open the file.
                return true;
            }
        });

        // 提前申请读写权限，结果不作处理
        RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
        });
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
            case R.id.tv_right:
                // Single selection with a 500 * 1024 = 512000 byte size filter; the chosen path
                // comes back through onActivityResult under REQUESTCODE_FROM_ACTIVITY.
                new LFilePicker().withActivity(this).withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                        .withIsGreater(false)
                        .withFileSize(500 * 1024)
                        .withMaxNum(1)
                        .start();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FROM_ACTIVITY) {
            //有可能多选，所以返回值是List<String>
            List<String> list = data.getStringArrayListExtra("paths");
            if (list != null && list.size() > 0) {
                // Only the first returned path is uploaded.
                File file = new File(list.get(0));
                progressDialog.setTitleText("正在上传...");
                progressDialog.show();
                uploadFile(file);
            }
        }
    }


    @Override
    protected void onErrorPageClick() {
        // Retrying from the error page starts again at page one, and the old rows are cleared when
        // the data arrives.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("pageNo", pageIndex + "");
        // The page size here is also the count below which a page is taken as the last one.
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://www.service.example/s/api/fileCabinet/getFileList", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                try {
                    // A result that is not a JSON object throws here, before the footer, the list
                    // or the pull indicator are touched.
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when rows is absent.
                    String array = jsonObject.optString("rows");
                    showFootViewNormal();
                    // A refresh clears the old rows before the new page is added and ends the pull
                    // indicator; a load-more keeps the rows and only resets the flags.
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
                    ArrayList<FileBean> data = (ArrayList<FileBean>) FastJsonTools.getArrayJson(array, FileBean.class);
                    if (data != null) {
                        dataList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    // Fewer than 10 rows means no further page: with 23 files the pages carry 10,
                    // 10 and 3, and the third shows the end footer. A total that is a multiple of
                    // ten needs one more, empty page before the end footer appears.
                    if (data == null || data.size() < 10) {
                        showFootViewEnd();
                    }

                    // Empty state is judged on the whole list, not on this page, so an empty
                    // load-more page keeps the earlier rows on screen.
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
            public void onFail(int error_no, String msg) {
                // A failure stops the pull indicator and shows the error page whichever mode was
                // active.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    private void uploadFile(File file) {
        HttpParams httpParams = new HttpParams();
        // The picked file and the user id go together in one upload request.
        httpParams.put("file", file);
        httpParams.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.uploadOneFile("https://www.service.example/s/api/io/uploadFileMobile", httpParams, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String filePath, String msg) {
                // The path returned by the server, not the local file, is passed on as fileName.
                progressDialog.dismiss();
                Intent intent = new Intent(FileListActivity.this, AddFileActivity.class);
                intent.putExtra("fileName", filePath);
                startActivity(intent);
            }

            @Override
            public void onFail(String msg) {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    private void initDelDialog(final int position) {
        // The position is fixed when the dialog opens and is used again when the delete succeeds.
        delDialog = MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "是否删除该文件？"
                , "删除", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        delDialog.dismiss();
                        delFile(position);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        delDialog.dismiss();
                    }
                });
        delDialog.show();
    }

    private void delFile(final int position) {
        Map<String, String> params = new HashMap<>();
        // The row's server id, not its list position, tells the server which file to delete.
        params.put("fileId", dataList.get(position).getId() + "");
        mHttpUtils.doPost("https://www.service.example/s/api/fileCabinet/deleteTradeFileById", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在删除");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                progressDialog.dismiss();
                T.show("删除成功");
                // The row is removed only after the server confirms, at the position captured by
                // the long press.
                dataList.remove(position);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }
            }

            @Override
            public void onFail(int error_no, String msg) {
                T.show(msg);
                progressDialog.dismiss();
            }
        });
    }

    private boolean isInsideDocPath(String localPath) {
        try {
            // Canonical paths resolve .. segments and symbolic links, so a name such as ../x that
            // climbs out of the document directory is caught.
            String base = new File(FileUtils.getDocPath()).getCanonicalPath();
            String target = new File(localPath).getCanonicalPath();
            // A separator is added to the base so a sibling with the same prefix fails: with base
            // /docs, /docs2/a is rejected while /docs/a passes. The directory itself also fails,
            // because /docs does not start with /docs/. Any IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void open(String path, String filename) {
        // A null name would become the text null here, but the check below rejects it before the
        // path is used.
        String localPath = FileUtils.getDocPath() + filename;
        // A rejected name only dismisses the dialog opened by the tap, and nothing is downloaded.
        if (filename == null || !isInsideDocPath(localPath)) {
            progressDialog.dismiss();
            return;
        }
        // The download overwrites the local file of the same name and opens it once complete; on
        // error or a warning the progress dialog is dismissed and the failure shown.
        FileDownloader.getImpl().create(path)
                .setPath(localPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(String.valueOf(path))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        progressDialog.dismiss();
                        // Because setPath was given false, the path is a file rather than a
                        // directory, so task.getPath() is the downloaded file itself.
                        mFileUtils.openFile(new File(task.getPath()));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        progressDialog.dismiss();
                        mToatUtils.showSingletonToast("文件下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        progressDialog.dismiss();
                        // FileDownloader calls warn when an identical task is already running, so
                        // a second tap on the same file during its download lands here.
                        mToatUtils.showSingletonToast("文件正在下载");
                    }
                }).start();

    }
}
