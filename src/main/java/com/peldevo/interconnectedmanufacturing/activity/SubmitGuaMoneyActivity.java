package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;

/**
 * 支付担保金
 */
public class SubmitGuaMoneyActivity extends BaseActivity {
    private TextView tv_recharge;
    private Button bt_pay;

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
        tv_recharge = (TextView) findView(R.id.tv_recharge);
        bt_pay = (Button) findView(R.id.bt_pay);
    }

    @Override
    protected void initListener() {
        tv_recharge.setOnClickListener(this);
        bt_pay.setOnClickListener(this);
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
                Intent intent = new Intent(SubmitGuaMoneyActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_pay:
                mToatUtils.showSingletonToast("担保金已提交");
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
