/*
 * Lets the current user apply to dock with a trade. The trade id, type and budget arrive as
 * extras, and the offer field is prefilled from the budget. Tapping confirm checks the form and
 * posts it; on success a refresh event goes out on the event bus and the screen closes. On failure
 * the server's message is shown and the form stays open so the user can try again. The recharge
 * link opens the top-up screen without leaving this form.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请对接他人的采购需求：填写报价、意向金和留言后提交，成功后通知详情页刷新(EventMessage 3)并关闭
 */
public class ApplyProjectActivity extends BaseActivity {
    private EditText et_offer, et_price, et_message;
    private TextView tv_recharge;
    private Button bt_sure;
    /**
     * Defaults to 0 when the extra is absent, and is sent to the server as text.
     */
    private int tradeId;
    /**
     * This may be null if the caller leaves it out, and it is put into the request unchanged.
     */
    private String type;
    /**
     * Zero, which is also the default, means the budget is to be negotiated. In that case the
     * offer field gets a hint instead of a prefilled value.
     */
    private int budget;

    @Override
    protected void getBundleExtras(Bundle extras) {
        tradeId = extras.getInt("tradeId", 0);
        type = extras.getString("type");
        budget = extras.getInt("budget", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_apply_project_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("申请对接");
        et_offer = findView(R.id.et_offer);
        et_price = findView(R.id.et_price);
        et_message = findView(R.id.et_message);
        tv_recharge = findView(R.id.tv_recharge);
        bt_sure = findView(R.id.bt_sure);
        // 预算大于0时以预算作为默认报价，预算待议时只给出提示
        if (budget > 0) {
            // For example, a budget of 5000 fills the field with the text 5000, which the user can
            // still edit.
            et_offer.setText("" + budget);
        } else {
            et_offer.setHint("预算待议，请输入报价");
        }
    }

    @Override
    protected void initListener() {
        tv_recharge.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Closes the form without sending anything.
                finish();
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(ApplyProjectActivity.this, RechargeActivity.class));
                break;
            case R.id.bt_sure:
                String offer = et_offer.getText().toString();
                // Only emptiness is checked here, so the offer is sent exactly as typed.
                if (TextUtils.isEmpty(offer)) {
                    mToatUtils.showSingletonToast("请输入报价");
                    return;
                }
                // 意向金不填为0
                String intention = et_price.getText().toString();
                if (StringUtils.isEmpty(intention)) {
                    intention = "0";
                }
                // The message may be empty, in which case it is sent as an empty string.
                addTradeDocking(offer, intention, et_message.getText().toString());
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 申请对接
     */
    private void addTradeDocking(String offer, String intention, String message) {
        HashMap<String, String> params = new HashMap<>();
        // Every value goes to the server as a string, and the ints are turned into text by string
        // concatenation.
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("tradeId", "" + tradeId);
        params.put("type", type);
        params.put("offer", offer);           //报价
        params.put("intention", intention);   //意向金
        params.put("message", message);       //留言
        // The dialog opened in showLoadingDialog is dismissed in both onSuccess and onFail, so it
        // does not stay up once the request has answered.
        mHttpUtils.doPost("https://www.service.example/s/api/trade/addTradeDocking", params, CacheMode.DEFAULT, true, new HttpCallBack() {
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
                // The server's own message is used as the success toast.
                mToatUtils.showSingletonToast(msg);
                // 详情页收到后重新加载，当前用户显示为对接方
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                // The event is posted before finish, so the detail screen underneath receives it
                // while this screen is still closing.
                EventBus.getDefault().post(eventMessage);
                finish();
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
