/*
 * Shows the guarantee-deposit payment screen with a back item and a recharge link that opens the
 * top-up screen. It takes no extras and makes no requests of its own.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;

/**
 * 支付担保金
 */
public class SubmitGuaMoneyActivity extends BaseActivity {
    private TextView tv_recharge;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_submit_gua_money_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("支付担保金");
        // This is the only view besides the top bar that this screen wires up, and clicks on it
        // reach processClick.
        tv_recharge = findView(R.id.tv_recharge);
    }

    @Override
    protected void initListener() {
        tv_recharge.setOnClickListener(this);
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
            case R.id.tv_recharge:
                // The top-up screen opens on top of this one, so pressing back from it returns
                // here.
                Intent intent = new Intent(SubmitGuaMoneyActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
