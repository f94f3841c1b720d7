/*
 * Manages the Alipay withdrawal account. On load it fetches the binding status and shows the
 * account name, "bound" or "unbound". Tapping the row when unbound starts a chain: fetch an auth
 * string from the server, run Alipay's authV2 on a worker thread, pass the result map to mHandler
 * on the main thread, check it, post the auth code to bind, then reload the status. Tapping when
 * already bound only shows a toast.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.pay.alipay.PayResult;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账户管理：显示已绑定的支付宝账号；未绑定时取授权串，经支付宝授权拿到 auth_code 后绑定
 */
public class AccountManageActivity extends BaseActivity {
    private LinearLayout ll_alipay;
    private TextView tv_alipay;
    /**
     * 支付宝账号是否已绑定，由 getBindWxAccountInfo 的结果设置
     */
    private boolean alipayBind;
    /**
     * The what value that tags the auth result message, so handleMessage can pick it out.
     */
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_account_manage_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("提现账户管理");
        ll_alipay = findView(R.id.ll_alipay);
        tv_alipay = findView(R.id.tv_alipay);
    }

    @Override
    protected void initListener() {
        ll_alipay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getBindAccountInfo();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_alipay:
                // alipayBind stays false until the status request returns, so a tap before then
                // starts authorization.
                if (alipayBind) {
                    mToatUtils.showSingletonToast("已绑定支付宝账号");
                } else {
                    getAlipaySign();
                }
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 获取已绑定的提现账户
     */
    private void getBindAccountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.service.example/s/api/alipay/getBindWxAccountInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean gives false when the key is missing, so a response without it
                    // shows as unbound.
                    alipayBind = json.optBoolean("alipayBind");
                    String alipayAccount = json.optString("alipayAccount");
                    // Three outcomes: not bound shows "未绑定"; bound with an empty account shows
                    // "已绑定"; otherwise the account text itself is shown.
                    if (!alipayBind) {
                        tv_alipay.setText("未绑定");
                    } else if (TextUtils.isEmpty(alipayAccount)) {
                        tv_alipay.setText("已绑定");
                    } else {
                        tv_alipay.setText(alipayAccount);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON leaves both the label and alipayBind as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * 获取支付宝授权串
     */
    private void getAlipaySign() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.service.example/s/api/auth/getAlipaySign", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在授权...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The whole response body is passed as the auth info string for Alipay.
                authV2(result);
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * AuthTask.authV2 blocks until the Alipay flow ends, so it runs on its own thread, and the
     * result map goes to mHandler on the main thread.
     */
    public void authV2(final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(AccountManageActivity.this);
                //调用授权接口获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Log.i("msp", result.toString());
                // The result map travels in msg.obj to the main thread, where the UI and the next
                // request are handled.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread, so handleMessage may touch views and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // 授权结果与支付结果的键相同：resultStatus、result、memo
                    @SuppressWarnings("unchecked")
                    PayResult authResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = authResult.getResultStatus();
                    // result 形如 success=true&auth_code=xxx&result_code=200&user_id=xxx
                    String authCode = null;
                    String resultCode = null;
                    // Splits on '&' and keeps only auth_code and result_code, with quotes
                    // stripped. For example, "success=true&auth_code=AB12&result_code=200" gives
                    // authCode "AB12" and resultCode "200".
                    for (String item : authResult.getResult().split("&")) {
                        if (item.startsWith("auth_code=")) {
                            authCode = item.substring("auth_code=".length()).replace("\"", "");
                        } else if (item.startsWith("result_code=")) {
                            resultCode = item.substring("result_code=".length()).replace("\"", "");
                        }
                    }
                    // resultStatus 为9000且 result_code 为200 才代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200") && !TextUtils.isEmpty(authCode)) {
                        bindAlipayAccount(authCode);
                    } else {
                        mToatUtils.showSingletonToast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 绑定支付宝账号
     */
    private void bindAlipayAccount(String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("authCode", authCode);
        mHttpUtils.doPost("https://www.service.example/s/api/auth/bindAlipayAccount", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在绑定...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(msg);
                // Reloads the status so both the label and alipayBind reflect the new binding.
                getBindAccountInfo();
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mToatUtils.showSingletonToast(msg);
            }
        });
    }
}
