/*
 * First step of a guarantee trade. It shows the user's role from the "type" extra, collects a
 * trade name and an amount, and on "next" checks that both are filled in before opening
 * GuaPreviewActivity. No request is made on this screen.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.cysara.andbrickslib.utils.StringUtils;

/**
 * 发起担保交易。type：1 需方，2 供方
 */
public class AddGuaranteesActivity extends BaseActivity {
    private TextView tv_type;
    private EditText et_name, et_money;
    private Button bt_next;
    /**
     * Defaults to 1 (buyer) when the extra is missing.
     */
    private int type = 1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_guarantees_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("担保交易");
        tv_type = findView(R.id.tv_type);
        et_name = findView(R.id.et_name);
        et_money = findView(R.id.et_money);
        bt_next = findView(R.id.bt_next);
        // Only type 2 shows as the supplier; any other value shows as the buyer.
        tv_type.setText(type == 2 ? "我是供方" : "我是需方");
    }

    @Override
    protected void initListener() {
        bt_next.setOnClickListener(this);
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
            //填好后预览（未提交状态）
            case R.id.bt_next:
                // Checks run in order, so a missing name is reported before a missing amount.
                // Input of only spaces counts as empty because of trim.
                if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
                    mToatUtils.showSingletonToast("请输入交易名称");
                    return;
                }
                if (StringUtils.isEmpty(et_money.getText().toString().trim())) {
                    mToatUtils.showSingletonToast("请输入担保金额");
                    return;
                }
                // Reached only when both fields are non-empty; the preview is opened with a bare
                // intent.
                Intent intent = new Intent(AddGuaranteesActivity.this, GuaPreviewActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
