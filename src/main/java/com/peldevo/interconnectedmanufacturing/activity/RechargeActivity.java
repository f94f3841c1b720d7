/*
 * Lets the user choose Alipay or WeChat Pay and enter an amount, asks the server to create a
 * recharge order, then passes the returned order data to the chosen payment SDK. On the Alipay
 * path, payV2 runs the blocking PayTask on a worker thread and posts the result map to mHandler on
 * the main thread. A "9000" status there triggers check with a task code taken from the "type"
 * extra, and the server's reply either opens the reward dialog or finishes the screen. On the
 * WeChat path, wxpay only sends a PayReq through api, and no result comes back to this screen.
 * payType, set by the row clicks, is read both when building the request and when reading its
 * response.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.peldevo.interconnectedmanufacturing.pay.alipay.PayResult;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户充值(金额 方式)
 */
public class RechargeActivity extends BaseActivity {
    private RelativeLayout rl_wxpay, rl_alipay;
    private RadioButton rb_wxpay, rb_alipay;
    private EditText et_price;
    /**
     * Starts at 1, so a recharge made without tapping either row goes out as Alipay; it is sent as
     * "payType" and decides which DTO onSuccess reads.
     */
    private int payType = 1;//    1: 支付宝   2：微信
    /**
     * Tags Alipay result messages so handleMessage can pick them out.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI api;
    /**
     * Only "base_intention_in" selects the base-task check; any other value, including a missing
     * extra, selects the daily check.
     */
    private String type;
    /**
     * Assigned in checkTaskDialog; the button listeners refer to it, but they can only run after
     * the dialog has been assigned and shown.
     */
    private MaterialDialog taskDialog;
    private View taskView;
    private TextView tv_task_type, tv_task_title, tv_task_get, tv_show_task, tv_sure;


    @Override
    protected int getLayoutId() {
        return R.layout.ac_recharge_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() rather than from the extras parameter.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        // Registers with the same app id that wxpay later puts in PayReq.appId.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        initTopBar();
        tv_title.setText("充值");
        tv_right.setText("确定");
        et_price = findView(R.id.et_price);
        rl_wxpay = findView(R.id.rl_wxpay);
        rl_alipay = findView(R.id.rl_alipay);
        rb_wxpay = findView(R.id.rb_wxpay);
        rb_alipay = findView(R.id.rb_alipay);

    }

    @Override
    protected void initListener() {
        rl_wxpay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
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
            case R.id.rl_wxpay:
                // The two radio buttons are kept exclusive by hand, and each row click also sets
                // payType so the button state and the value stay in step.
                rb_alipay.setChecked(false);
                rb_wxpay.setChecked(true);
                payType = 2;
                break;
            case R.id.rl_alipay:
                rb_alipay.setChecked(true);
                rb_wxpay.setChecked(false);
                payType = 1;
                break;
            case R.id.tv_right:
                // The text is not trimmed, and the same string, not the parsed double, is what the
                // server receives.
                String ruzhijine = et_price.getText().toString();
                if (TextUtils.isEmpty(ruzhijine)) {
                    mToatUtils.showSingletonToast("请输入充值金额");
                    return;
                }
                double amount;
                try {
                    // Parsing only validates the input: "abc" becomes 0 and "0.00" parses to 0, so
                    // both are rejected below, while "12.5" passes and "12.5" is sent.
                    amount = Double.parseDouble(ruzhijine);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    mToatUtils.showSingletonToast("=充值金额有误");
                    return;
                }
                intentionRecharge(ruzhijine);
                break;
            case R.id.tv_left:
            case R.id.et_price:
                finish();
                break;
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * is handed back through mHandler because dialogs and toasts must be touched on the main
     * thread.
     */
    public void payV2(final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                //调用支付接口获取支付结果
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity
     * (the main thread), and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    //  * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultStatus = payResult.getResultStatus();
                    Log.d("RechargePay", payResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // onSuccess already dismissed the dialog before calling payV2, so the
                        // isShowing guard keeps this from dismissing it twice.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        mToatUtils.showSingletonToast("充值成功");
                        if ("base_intention_in".equals(type)) {
                            check("base_intention_in");
                        } else {
                            check("day_intention_in");
                        }
                    } else {
                        // Any status other than "9000", including a user cancel, ends here with no
                        // task check and the screen left open.
                        mToatUtils.showSingletonToast("充值失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 充值
     */
    private void intentionRecharge(String price) {
        // userId is turned into a string by concatenation, and amount is the raw text from the
        // field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("amount", price);
        params.put("payType", payType + "");
        mHttpUtils.doPost("https://www.factory-net.example/s/api/intention/intentionRecharge", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在充值...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String message) {
                // The loading dialog closes before dispatch, because both paths hand control to an
                // external payment app.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // payType is read again when the response arrives, so the branch follows its
                    // value at that moment.
                    if (payType == 1) {
                        // getJSONObject throws when the key is missing, and the catch below only
                        // prints the error, so the user sees nothing; optString yields "" instead
                        // of throwing.
                        JSONObject ali = json.getJSONObject("aliRechargeDTO");
                        String info = ali.optString("orderInfo");
                        payV2(info);
                    } else {
                        // The WeChat install check runs only after the server has already created
                        // the order.
                        boolean isInstalled = api.isWXAppInstalled();
                        if (!isInstalled) {
                            mToatUtils.showSingletonToast("很抱歉，您尚未安装微信，请安装后继续支付");
                        } else {
                            JSONObject json1 = json.getJSONObject("wxRechargeDTO");
                            wxpay(json1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * 微信支付
     */
    public void wxpay(JSONObject out) {
        // The fields come from the lowercase keys of wxRechargeDTO, and any missing key becomes ""
        // through optString; packageValue is the fixed "Sign=WXPay".
        PayReq request = new PayReq();
        request.appId = "WX_APP_ID_PLACEHOLDER";
        request.partnerId = out.optString("partnerid");
        request.prepayId = out.optString("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = out.optString("noncestr");
        request.timeStamp = out.optString("timestamp");
        request.sign = out.optString("sign");
        api.sendReq(request);
    }

    /**
     * 只有充值基础任务 或者 每日任务  才会检查任务
     */
    private void check(String code) {
        // Sends the task code chosen in handleMessage so the server can report whether that
        // recharge task is now complete.
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("code", code);
        mHttpUtils.doGet("https://www.factory-net.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String message) {
                // If parsing yields null, the screen finishes at once without a dialog.
                CheckTaskInfo checkTask = FastJsonTools.getJson(result, CheckTaskInfo.class);
                if (checkTask != null) {
                    checkTaskDialog(checkTask);
                } else {
                    finish();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * 完成任务 - 获取任务奖励
     */
    private void checkTaskDialog(CheckTaskInfo info) {
        // The view is inflated again on each call, and the tv_task_* fields are overwritten to
        // point into the new view.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);
        // Type 1 reads as a base task, and any other value reads as a daily task.
        if (info.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(info.getTitle());
        StringBuilder sb = new StringBuilder();
        // With coupon 5 and integral 10 this gives "5代金券+10互联值", with only coupon 5 "5代金券", with
        // only integral 10 "10互联值", and with both at 0 an empty string.
        if (info.getCoupon() > 0) {
            sb.append(info.getCoupon()).append("代金券").append(info.getIntegral() > 0 ? "+" : "");
        }
        if (info.getIntegral() > 0) {
            sb.append(info.getIntegral()).append("互联值");
        }
        tv_task_get.setText(sb.toString());
        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                Intent i = new Intent(RechargeActivity.this, MyTaskActivity.class);
                // CLEAR_TOP closes any activities above an existing MyTaskActivity in the task
                // before the intent reaches it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                finish();
            }
        });
        taskDialog = MaterialDialogUtils.showCustomDialog(this, "温馨提示", taskView);
        // A touch outside the dialog won't close it, so the two buttons are the paths shown here
        // that dismiss it and finish the screen.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }
}
