/*
 * Signs a user in by phone and password, then stores the returned account data for the rest of the
 * app. processClick checks that both fields are non-empty after trimming and calls login, which
 * posts them to the login endpoint. The callback parses the user, company and token objects,
 * writes them to shared preferences and MainApp, and adds the token to later OkGo requests. What
 * follows depends on exitflag, read from the launching intent: either MainActivity is started, or
 * events are posted to screens already open; in both cases this screen finishes.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainActivity;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.model.UserToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StatusBarUtil;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {
    private Button bt_sure;
    private EditText et_phone, et_pwd;

    private TextView tv_register, tv_forget, tv_visitory;
    /**
     * When true, a successful login starts MainActivity itself; when false, the already open
     * screens are notified by event instead.
     */
    private boolean exitflag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() rather than the extras argument; a missing "exitflag" extra leaves
        // the flag false.
        exitflag = getIntent().getBooleanExtra("exitflag", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDrawable(this, R.drawable.trans_rect_bg);

    }


    @Override
    protected void initViews() {
        bt_sure = findView(R.id.bt_sure);
        et_phone = findView(R.id.et_phone);
        et_pwd = findView(R.id.et_pwd);
        tv_register = findView(R.id.tv_register);
        tv_forget = findView(R.id.tv_forget);
        tv_visitory = findView(R.id.tv_visitory);
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_visitory.setOnClickListener(this);

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // Both values are trimmed, so input of only spaces counts as empty and stops here
                // with a toast before any request is sent.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mToatUtils.showSingletonToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    mToatUtils.showSingletonToast("请输入密码");
                    return;
                }
                login(phone, pwd);

                break;

            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;

            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // Guest entry finishes every activity the manager tracks before starting MainActivity,
            // so it is not stacked on earlier screens.
            case R.id.tv_visitory:
                ActivityManager.getActivityManager().finishAllActivity();
                startActivity(new Intent(this, MainActivity.class));
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void login(String uName, String pwd) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", uName);
        params.put("password", pwd);
        params.put("clientType", "Android");
        mHttpUtils.doPost("https://www.factory-hub.example/api/login/userLogin", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                //登陆成功 保存用户信息和token
                mToatUtils.showSingletonToast(msg);
                // The message is shown and the dialog closed before parsing; a JSONException
                // afterwards is only logged and the login screen stays open.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //获取到user
                    String userInfo = jsonObject.optString("user");
                    UserBean user = FastJsonTools.getJson(userInfo, UserBean.class);
                    String userComInfo = jsonObject.optString("userCompany");
                    UserCompanyBean userCompany = FastJsonTools.getJson(userComInfo, UserCompanyBean.class);
                    // A missing or unparsable userCompany records that the user has no company
                    // link and leaves the stored user type untouched; otherwise both the flag and
                    // the type are saved.
                    if (userCompany == null) {
                        MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(false);
                    } else {
                        MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(true);
                        MainApp.theApp.mSharedPreferencesUtil.saveUserType(userCompany.getUserType());
                    }
                    //获取到token
                    String token = jsonObject.optString("userToken");
                    UserToken userToken = FastJsonTools.getJson(token, UserToken.class);
                    // The JSON strings are stored as received from the response, not rebuilt from
                    // the parsed beans.
                    MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(userInfo);
                    MainApp.theApp.mSharedPreferencesUtil.saveTokenInfo(token);
                    MainApp.theApp.mSharedPreferencesUtil.saveCompanyInfo(userComInfo);
                    MainApp.theApp.user = user;
                    MainApp.theApp.userId = user.getId();
                    // The display name falls back from true name to nickname to user name, then
                    // gets "-position" appended when a position exists; for example, an empty true
                    // name, nickname "abc" and position "qc" give "abc-qc".
                    String name;
                    if (StringUtils.isEmpty(user.getTrueName())) {
                        if (TextUtils.isEmpty(user.getNickName())) {
                            name = user.getUserName();
                        } else {
                            name = user.getNickName();
                        }
                    } else {
                        name = user.getTrueName();
                    }
                    String position;
                    if (StringUtils.isEmpty(user.getPosition())) {
                        position = "";
                    } else {
                        position = "-" + user.getPosition();

                    }
                    name += position;
                    MainApp.theApp.mSharedPreferencesUtil.saveEaseName(name);
                    HttpParams params = new HttpParams();
                    params.put("token", userToken.getToken());
                    // OkGo common params are attached to every later request made through OkGo, so
                    // the token travels without each caller adding it.
                    OkGo.getInstance().addCommonParams(params);
                    // With the flag set, MainActivity is started with isLogin "1" and the global
                    // login state set to 1; otherwise the three events let the open screens react
                    // to the new login.
                    if (exitflag) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("isLogin", "1");
                        startActivity(intent);
                        MainApp.theApp.isLogin = 1;
                    } else {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setType(AppConfig.LOGIN_HUANXIN);
                        EventBus.getDefault().post(eventMessage);
                        EventMessage eventMessage1 = new EventMessage();
                        eventMessage1.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                        EventBus.getDefault().post(eventMessage1);
                        EventMessage eventMessage2 = new EventMessage();
                        eventMessage2.setType(AppConfig.SHOW_PUBLISH);
                        EventBus.getDefault().post(eventMessage2);
                    }


                    // Runs after either branch, so a successful parse always closes the login
                    // screen.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在登陆...");
                progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure only shows the server message and closes the dialog; the fields keep
                // their contents for a retry.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }


}
