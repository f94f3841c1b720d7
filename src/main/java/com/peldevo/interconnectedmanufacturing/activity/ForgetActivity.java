/*
 * Lets a user reset a forgotten password with an SMS code, using two server calls. Tapping the
 * code label posts the phone number. On success, the returned data is kept as authCodeId and a
 * 60-second countdown starts, which locks the label and shows the seconds left until onFinish
 * restores it. Tapping confirm checks the four fields in order, then posts the phone, new
 * password, typed code and stored authCodeId. On success it shows the server message and closes
 * the screen; on failure the entries stay so the user can retry.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity {
    private EditText et_phone, et_code, et_pwd, et_pwd2;
    private TextView tv_code;
    private Button bt_sure;
    private CountDownTimer mTime;
    /**
     * Set only in the success callback of sendMessage and posted back unchanged with the reset
     * request, so the server can pair it with the code the user typed.
     */
    private String authCodeId;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_forget_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("找回密码");
        et_phone = findView(R.id.et_phone);
        et_code = findView(R.id.et_code);
        et_pwd = findView(R.id.et_pwd);
        et_pwd2 = findView(R.id.et_pwd2);
        tv_code = findView(R.id.tv_code);
        bt_sure = findView(R.id.bt_sure);
        // Runs 60000 ms in total with one tick every 1000 ms; the label shows whole seconds by
        // integer division, e.g. 59999 ms left / 1000 gives 59.
        mTime = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Made non-clickable on each tick so a new code cannot be requested while the
                // countdown runs; only onFinish makes it clickable again.
                tv_code.setClickable(false);
                tv_code.setText("剩余" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText("发送验证码");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The countdown would keep this closed screen alive and updating until it ran out.
        mTime.cancel();
        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void initListener() {
        tv_code.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        String phone, code, pwd, pwd2;
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_code:
                // The phone is trimmed before the empty check, so an entry of only spaces counts
                // as empty and no request is sent.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mToatUtils.showSingletonToast("请输入手机号");
                    return;
                }
                sendMessage(phone);
                break;
            case R.id.bt_sure:
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mToatUtils.showSingletonToast("请输入手机号");
                    return;
                }
                // Unlike the phone, the code and both passwords are read without trimming, so any
                // leading or trailing spaces are kept, take part in the equality check below and
                // are sent as typed.
                code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    mToatUtils.showSingletonToast("请输入验证码");
                    return;
                }
                pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    mToatUtils.showSingletonToast("请输入密码");
                    return;
                }
                pwd2 = et_pwd2.getText().toString();
                if (TextUtils.isEmpty(pwd2)) {
                    mToatUtils.showSingletonToast("请确认密码");
                    return;
                }
                // Checks run in field order and return at the first failure, so each tap shows a
                // single toast for the first problem found.
                if (!pwd.equals(pwd2)) {
                    mToatUtils.showSingletonToast("两次密码输入不一致");
                    return;
                }
                findPassword(phone, pwd, code, authCodeId);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    //获取验证码
    private void sendMessage(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        mHttpUtils.doPost("https://www.api-host.example/api/login/sendSmsAuthCode",
                params, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void showLoadingDialog() {
                        progressDialog.setTitleText("发送验证码" + "...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String data, String message) {
                        // A later successful send replaces the stored id, so the id always matches
                        // the most recent code sent. The countdown starts only here, so a failed
                        // send leaves the label clickable for an immediate retry.
                        authCodeId = data;
                        mTime.start();
                        mToatUtils.showSingletonToast(message);
                        // Guarded so that an already closed dialog is not dismissed again.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String message) {
                        mToatUtils.showSingletonToast(message);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    //找回密码
    private void findPassword(String phone, String password, String code, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("newPassword", password);
        params.put("authCode", code);
        // authCodeId comes from the field rather than the form, so its value is whatever the last
        // successful send stored.
        params.put("authCodeId", id);

        mHttpUtils.doPost("https://www.api-host.example/api/login/findPassword",
                params, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void showLoadingDialog() {
                        progressDialog.setTitleText("正在找回" + "...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String data, String message) {
                        mToatUtils.showSingletonToast(message);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The screen closes only on success; onFail keeps it open with all typed
                        // values so they can be corrected and sent again.
                        finish();
                    }

                    @Override
                    public void onFail(int errorNo, String message) {
                        mToatUtils.showSingletonToast(message);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
