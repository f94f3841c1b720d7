/*
 * Lets the user request a withdrawal of their balance to WeChat or Alipay. The available balance
 * arrives in the "yue" extra and is shown rounded for display. Confirm validates the typed amount
 * and posts it with the chosen channel held in type; on success, check asks the task service
 * whether this completed a task, showing a reward dialog if so and closing the screen if not. The
 * channel rows set type, and the confirm handler reads it.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.util.HashMap;

/**
 * 余额提现
 */

public class WithdrawalsActivity extends BaseActivity {
    private LinearLayout ll_wxpay;
    private LinearLayout ll_alipay;
    /**
     * Kept as a string because it is sent unchanged as the refundChannel parameter.
     */
    private String type = "1";// 提现类型 0微信  1：支付宝

    private RadioButton rb_weixin;
    private RadioButton rb_alipay;
    private EditText et_price;
    private TextView tv_price;
    private TextView tv_all;
    private TextView tv_sure;
    /**
     * Used only for the balance label and the withdraw-all fill; the confirm handler does not
     * check the amount against it.
     */
    private double availableMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_withdraw_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getDoubleExtra returns 0.0 when the "yue" extra is missing.
        availableMoney = getIntent().getDoubleExtra("yue", 0.0);
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("余额提现");
        ll_wxpay = findView(R.id.ll_wxpay);
        ll_alipay = findView(R.id.ll_alipay);
        rb_weixin = findView(R.id.rb_weixin);
        rb_alipay = findView(R.id.rb_alipay);
        et_price = findView(R.id.et_price);
        tv_price = findView(R.id.tv_price);
        tv_all = findView(R.id.tv_all);
        tv_sure = findView(R.id.tv_sure);

        // The balance is turned into text first because getBigDecimalValue takes a string; 2 is
        // its scale argument.
        tv_price.setText("" + NumberUtils.getBigDecimalValue(""+availableMoney, 2));
    }

    @Override
    protected void initListener() {
        tv_all.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_all:
                //全部提现
                et_price.setText("" + availableMoney);
                break;
            case R.id.tv_sure:
                //确定
                String etPrice = et_price.getText().toString();
                if (TextUtils.isEmpty(etPrice)) {
                    mToatUtils.showSingletonToast("请输入提现金额");
                    return;
                }
                // Written as !(x > 0) so that zero, negatives and NaN are all rejected. Text that
                // is not a number is refused with a message. The amount is not compared against
                // availableMoney here.
                double amount;
                try {
                    amount = Double.parseDouble(etPrice);
                } catch (NumberFormatException e) {
                    mToatUtils.showSingletonToast("提现金额有误");
                    return;
                }
                if (!(amount > 0)) {
                    mToatUtils.showSingletonToast("提现金额为0");
                    return;
                } else {
                    // Sends the text as typed, not the parsed double, so "10.50" reaches the
                    // server as "10.50".
                    transfer(type, etPrice);
                }
                break;
            case R.id.ll_wxpay:
                // The two radio buttons are kept exclusive by hand; the surrounding rows are the
                // click targets.
                rb_alipay.setChecked(false);
                rb_weixin.setChecked(true);
                type = "0";
                break;
            case R.id.ll_alipay:
                rb_alipay.setChecked(true);
                rb_weixin.setChecked(false);
                type = "1";
                break;
        }
    }

    /**
     * Posts the withdrawal for the logged-in user; the next step, the task check, runs only after
     * the server accepts it.
     */
    private void transfer(String type, String amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("refundChannel", type);//提现渠道 ： 0微信  1：支付宝
        params.put("amount", amount);//提现金额
        params.put("userId", "" + MainApp.theApp.userId);


        mHttpUtils.doPost("https://www.app-host.example/s/api/intention/intentionRefundRequest", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                // Title is set before showing so the dialog reads as a submission.
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String body, String msg) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                mToatUtils.showSingletonToast("提交成功，正在审核");
                // The activity is not closed here; check decides whether to show the reward dialog
                // or finish.
                check("base_intention_out");
            }

            @Override
            public void onFail(int code, String message) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The server's message is shown and the screen stays open so the user can retry.
                mToatUtils.showSingletonToast(message);
            }
        });
    }

    /**
     * Asks the task service whether the given task code has been completed, without a loading
     * dialog.
     */
    private void check(final String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("code", code);
        mHttpUtils.doGet("https://www.app-host.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String body, String msg) {
                CheckTaskInfo checkTaskInfo = FastJsonTools.getJson(body, CheckTaskInfo.class);
                if (checkTaskInfo != null) {
                    checkTaskDialog(checkTaskInfo);
                } else {
                    // No task result means nothing to show, so the screen closes straight away.
                    finish();
                }
            }

            // If the check fails, nothing happens and the screen stays open even though the
            // withdrawal was accepted.
            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    private View taskView;
    private TextView tv_task_type;
    private TextView tv_task_title;
    private TextView tv_task_get;
    private TextView tv_show_task;
    private TextView tv_sure_d;
    private MaterialDialog taskDialog;

    /**
     * Inflates a fresh view on each call and overwrites the view fields, then shows it in a dialog
     * whose two buttons both close this screen.
     */
    private void checkTaskDialog(CheckTaskInfo checkTaskInfo) {
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure_d = taskView.findViewById(R.id.tv_sure);

        // Type 1 is shown as a basic task; every other value as a daily task.
        if (checkTaskInfo.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(checkTaskInfo.getTitle());
        StringBuilder sb = new StringBuilder();
        // Example: coupon 5 and integral 10 show as "5代金券+10互联值", and coupon 5 alone as
        // "5代金券".
        if (checkTaskInfo.getCoupon() > 0) {
            sb.append(checkTaskInfo.getCoupon());
            sb.append("代金券");
            sb.append(checkTaskInfo.getIntegral() > 0 ? "+" : "");
        }
        // When neither coupon nor integral is above zero, the reward text is empty.
        if (checkTaskInfo.getIntegral() > 0) {
            sb.append(checkTaskInfo.getIntegral());
            sb.append("互联值");
        }
        tv_task_get.setText(sb.toString());

        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taskDialog is assigned below before the dialog is shown, so it is set by the
                // time either button can be tapped.
                taskDialog.dismiss();
                Intent intent = new Intent(WithdrawalsActivity.this, MyTaskActivity.class);
                // CLEAR_TOP brings an existing MyTaskActivity forward and removes activities above
                // it; this screen also finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        tv_sure_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                finish();
            }
        });

        taskDialog = MaterialDialogUtils.showCustomDialog(this, "温馨提示", taskView);
        // Touches outside do not close the dialog; the buttons are its intended exits.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }

    @Override
    protected void onErrorPageClick() {

    }
}
