/*
 * Registers a new account from a name, phone number, SMS code and a password typed twice.
 * sendMessage requests a code, stores the server's result as authCodeId and starts a 60-second
 * countdown on the send button; register later sends that id together with the form values. On
 * success, it saves the user, token and company JSON to shared preferences, sets the MainApp user
 * fields, adds the token as an OkGo common parameter and opens CompanyListNewActivity. authCodeId
 * is null until a send succeeds, and register reads whatever value is stored at that point.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.cysara.andbrickslib.utils.CountDownTimer;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity {
    private EditText et_name, et_phone, et_code, et_pwd, et_pwd2;
    private TextView tv_code, tv_xieyi;
    private CheckBox cb_xieyi;
    private Button bt_sure;
    /**
     * Built in initViews, started only after a successful send, and cancelled in onDestroy.
     */
    private CountDownTimer mTime; //计时器
    /**
     * Holds the result of the most recent successful send; a resend replaces it, so only the
     * latest code matches the stored id.
     */
    private String authCodeId;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_register_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("注册");
        et_name = findView(R.id.et_name);
        et_phone = findView(R.id.et_phone);
        et_code = findView(R.id.et_code);
        et_pwd = findView(R.id.et_pwd);
        et_pwd2 = findView(R.id.et_pwd2);
        tv_code = findView(R.id.tv_code);
        bt_sure = findView(R.id.bt_sure);
        cb_xieyi = findView(R.id.cb_xieyi);
        tv_xieyi = findView(R.id.tv_xieyi);
        // 倒计时开启
        mTime = new CountDownTimer(60 * 1000, 1000) {// 第一个数转化为毫秒
            @Override
            public void onTick(long millisUntilFinished) {
                // Blocks further sends while counting down; onFinish turns clicks back on and
                // restores the label.
                tv_code.setClickable(false);
                tv_code.setText("剩余" + (millisUntilFinished / 1000) + "秒");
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
    protected void initListener() {
        tv_code.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                // Only emptiness is checked, with no format check on the number.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mToatUtils.showSingletonToast("请输入手机号");
                    return;
                }
                sendMessage(phone);
                break;
            case R.id.bt_sure:
                // The agreement is checked first, so an empty form with the box unticked prompts
                // for the agreement before any field.
                if (!cb_xieyi.isChecked()) {
                    mToatUtils.showSingletonToast("请勾选用户协议");
                    return;
                }
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    mToatUtils.showSingletonToast("请输入姓名");
                    return;
                }
                String phone1 = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone1)) {
                    mToatUtils.showSingletonToast("请输入手机号");
                    return;
                }
                // The code and both passwords are not trimmed, so spaces count: "abc " and "abc"
                // fail the match below.
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    mToatUtils.showSingletonToast("请输入验证码");
                    return;
                }
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    mToatUtils.showSingletonToast("请输入密码");
                    return;
                }
                String pwd2 = et_pwd2.getText().toString();
                if (TextUtils.isEmpty(pwd2)) {
                    mToatUtils.showSingletonToast("请确认密码");
                    return;
                }
                // An exact, case-sensitive comparison of the two password entries.
                if (!pwd.equals(pwd2)) {
                    mToatUtils.showSingletonToast("两次密码输入不一致");
                    return;
                }
                // Passes the stored authCodeId, which is still null if no code send has succeeded
                // on this screen.
                register(name, phone1, pwd, code, authCodeId);
                break;
            case R.id.tv_xieyi:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                // Opens the privacy page in WebViewActivity, with "from" set to 1.
                intent1.putExtra("from", 1);
                intent1.putExtra("url", "https://www.factory-net.example/web/#/privacy");
                startActivity(intent1);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }


    /**
     * 发送验证码
     */
    private void sendMessage(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        mHttpUtils.doPost("https://www.factory-net.example/api/login/sendSmsAuthCode", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("发送验证码...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String message) {
                // The result string is used directly as the code id, with no parsing.
                authCodeId = result;
                // The countdown starts only on success, so after a failed send the button stays
                // clickable for a retry.
                mTime.start();
                mToatUtils.showSingletonToast(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                mToatUtils.showSingletonToast(strMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register(String realname, String phone, String pwd, String code, String authCodeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("realName", realname);
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("authCode", code);
        params.put("authCodeId", authCodeId);
        //客户端类型(android、iOS)
        params.put("clientType", "Android");
        mHttpUtils.doPost("https://www.factory-net.example/api/login/userRegistV2", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在注册...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String message) {
                mToatUtils.showSingletonToast(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // optString returns "" for a missing key, and that empty string is what gets
                    // parsed and saved.
                    JSONObject json = new JSONObject(result);
                    UserBean userInfo = FastJsonTools.getJson(json.optString("user"), UserBean.class);
                    UserToken userToken = FastJsonTools.getJson(json.optString("userToken"), UserToken.class);
                    // Saves the raw JSON strings from the response rather than reserialising the
                    // parsed beans.
                    MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(json.optString("user"));
                    MainApp.theApp.mSharedPreferencesUtil.saveTokenInfo(json.optString("userToken"));
                    String companyInfo = json.optString("userCompany");
                    MainApp.theApp.mSharedPreferencesUtil.saveCompanyInfo(companyInfo);
                    MainApp.theApp.user = userInfo;
                    MainApp.theApp.userId = userInfo.getId();
                    HttpParams params = new HttpParams();
                    params.put("token", userToken.getToken());
                    // Adds the token as a common parameter, so OkGo attaches it to every later
                    // request made through it.
                    OkGo.getInstance().addCommonParams(params);
                    Intent i = new Intent(RegisterActivity.this, CompanyListNewActivity.class);
                    // Opens the company list with "from" and "userType" both set to 2.
                    i.putExtra("from", 2);
                    i.putExtra("userType", 2);
                    startActivity(i);
                    // Finishes this screen so that back does not return to the registration form.
                    finish();
                } catch (JSONException e) {
                    // On a JSON error, the screen stays open; the server's message toast has
                    // already been shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                mToatUtils.showSingletonToast(strMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
