/*
 * Puts one trade on the shelves with an optional intention amount typed by the user. The shelve
 * button parses the input, with empty text meaning 0, and calls setTradeOnShelves. On success that
 * method posts REFRESH_DETAIL_PURCHASE on the EventBus and closes the screen. Other buttons either
 * leave the screen or open RechargeActivity.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class UpAndSubmitMoneyActivity extends BaseActivity {
    private TextView tv_recharge;
    private Button bt_look;
    private Button bt_pre;
    private EditText et_price;
    private int tradeId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra gives 0, which is then sent as the trade id.
        tradeId = extras.getInt("tradeId",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_next_money_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("上架");
        tv_recharge = findView(R.id.tv_recharge);
        bt_look = findView(R.id.bt_look);
        // The shared layout's button is relabelled so that it serves as the shelve action on this
        // screen.
        bt_look.setText("上架");
        bt_pre = findView(R.id.bt_pre);
        et_price = findView(R.id.et_price);

    }

    @Override
    protected void initListener() {
        tv_recharge.setOnClickListener(this);
        bt_pre.setOnClickListener(this);
        bt_look.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
            // The back arrow and this button fall through to the same finish.
            case R.id.bt_pre:
                finish();
                break;
            case R.id.tv_recharge:
                Intent i = new Intent(UpAndSubmitMoneyActivity.this, RechargeActivity.class);
                startActivity(i);
                break;

            case R.id.bt_look:
                String et_price_str=et_price.getText().toString();
                // Empty input is not an error; it shelves the trade with an intention of 0.
                if(StringUtils.isEmpty(et_price_str)){
                    setTradeOnShelves(0);
                }else {
                    // Text that is not an integer or is outside the int range, e.g. "12.5" or
                    // "3000000000", is refused with a message.
                    int tradeIntention;
                    try {
                        tradeIntention = Integer.parseInt(et_price_str);
                    } catch (NumberFormatException e) {
                        mToatUtils.showSingletonToast("请输入正确的意向金");
                        return;
                    }
                    setTradeOnShelves(tradeIntention);
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {

    }
    private void setTradeOnShelves(int tradeIntention){
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeId", "" + tradeId);
        map.put("tradeIntention", "" + tradeIntention);
        // The user id is read from the application object when the request is built, not stored
        // with this screen.
        map.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.doPost("https://www.tradehub.example/s/api/trade/setTradeOnShelves", map, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                // Each handler dismisses the dialog opened in showLoadingDialog only if it is
                // still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EventMessage message=new EventMessage();
                // REFRESH_DETAIL_PURCHASE is the signal other screens use to react to the shelving;
                // it is posted before finish.
                message.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(message);
                finish();

            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在上架...");
                progressDialog.show();
            }

            // On failure the screen stays open with the input kept, so the user can retry.
            @Override
            public void onFail(int errorCode, String msg) {
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
