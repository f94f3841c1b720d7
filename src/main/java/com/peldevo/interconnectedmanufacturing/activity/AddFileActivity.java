/*
 * Lets the user give a title to an uploaded file, identified by the server file name passed in the
 * "fileName" extra, and save it to the file cabinet. The confirm button in the top bar checks the
 * title and posts userId, fileName and title. On success it shows the server message, posts a
 * MessageEvent with code REFRESH_FILE and closes. On failure it only shows the message and stays
 * open, so the user can retry.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件柜添加文件：为刚上传的文件填写标题后存入文件柜，成功后通知文件列表刷新(MessageEvent 8)并关闭
 */
public class AddFileActivity extends BaseActivity {
    private TextView tv_file_name;
    private EditText et_title;
    /**
     * 上传接口返回的服务器端文件名
     */
    private String fileName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // This is the name sent to the server; the title typed below is sent separately.
        fileName = extras.getString("fileName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_file_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("添加文件");
        tv_right.setText("确定");
        tv_file_name = findView(R.id.tv_file_name);
        et_title = findView(R.id.et_title);
        // The file name is shown read-only; only the title is editable.
        tv_file_name.setText(fileName);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Trimmed first, so a title of only spaces counts as empty and is rejected.
                String title = et_title.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    mToatUtils.showSingletonToast("请输入文件标题");
                    // Returns without a request, leaving the screen open for input.
                    return;
                }
                addFile(title);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 添加文件到文件柜
     */
    private void addFile(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("fileName", fileName);
        params.put("title", title);
        mHttpUtils.doPost("https://www.service.example/s/api/fileCabinet/addFile", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(msg);
                // 文件柜和选择文件页面收到后重新加载列表
                MessageEvent<String> messageEvent = new MessageEvent<>();
                // Only the code is set; receivers need no payload, just the signal to reload.
                messageEvent.setCode(AppConfig.REFRESH_FILE);
                EventBus.getDefault().post(messageEvent);
                // Finishes only after posting, so the event is already out when this screen
                // closes.
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen stays open with the title kept, so submitting again resends the same
                // data.
                mToatUtils.showSingletonToast(msg);
            }
        });
    }
}
