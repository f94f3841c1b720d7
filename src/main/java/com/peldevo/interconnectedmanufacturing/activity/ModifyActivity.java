/*
 * Edits one profile text field described by the starting bundle, where "value" fills the input and
 * "type" picks the title and hint (1 nickname, 2 email). Submitting posts the text as nickName for
 * the current user, shows the server message and closes the screen on success; for type 1 it also
 * posts REFRESH_NICK on EventBus so the profile screen can update its label. On failure the screen
 * stays open with the entered text.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyActivity extends BaseActivity {
    private EditText et_name;
    /**
     * Only 1 and 2 set a title and hint; any other value, including the 0 that getInt returns when
     * "type" is absent, leaves both unset.
     */
    private int type;
    private String value;
    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_layout;
    }
    @Override
    protected void initViews() {
        initTopBar();
        et_name=findView(R.id.et_name);
        tv_right.setText("提交");
        if(type==1){
            tv_title.setText("修改昵称");
            et_name.setHint("输入昵称");
        }else if(type==2){
            tv_title.setText("修改邮箱");
            et_name.setHint("输入邮箱");
        }
        et_name.setText(value);
    }
    @Override
    protected void initListener() {

    }
    @Override
    protected void initData() {

    }
    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                final String nickName=et_name.getText().toString();
                // Empty input is rejected before any request is made; text made only of spaces is
                // not empty and is still sent.
                if(TextUtils.isEmpty(nickName)){
                    mToatUtils.showSingletonToast("请输入昵称");
                }else {
                    modify(nickName);
                }
                break;
        }
    }
    public void modify(final String nickName){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", MainApp.theApp.userId + "");
        paramsMap.put("nickName", nickName);
        mHttpUtils.doPost("https://www.maker-portal.example/s/api/user/updateNickName", paramsMap, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                // The dialog opened here is dismissed in both onSuccess and onFail.
                progressDialog.setTitleText("正在修改...");
                progressDialog.show();
            }
            @Override
            public void onSuccess(String data, String msg) {
                mToatUtils.showSingletonToast(msg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Only type 1 broadcasts the new name. ModifyInfoActivity takes REFRESH_NICK as a
                // nickname change and updates its name label.
                if(type==1){
                    EventMessage<String> message=new EventMessage<>();
                    message.setData(nickName);
                    message.setType(AppConfig.REFRESH_NICK);
                    EventBus.getDefault().post(message);
                }
                // finish runs only on success, after the event is posted.
                finish();
            }
            @Override
            public void onFail(int errorNo, String strMsg) {
                mToatUtils.showSingletonToast(strMsg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
    @Override
    protected void onErrorPageClick() {

    }
    @Override
    protected void getBundleExtras(Bundle extras) {
        value=extras.getString("value");
        type=extras.getInt("type");
    }
}
