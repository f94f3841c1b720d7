/*
 * Uses the same layout as GuaDetailActivity but shows a different set of views: only bt_one,
 * relabelled, plus the iv_show image. The state label and the share and collection icons are
 * hidden. Tapping iv_show opens SubmitGuaMoneyActivity, and back finishes the activity.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;

/**
 * 保函预览。未提交状态
 */

public class GuaPreviewActivity extends BaseActivity{
   private TextView tv_left;
   private ImageView iv_share,iv_collection,iv_show;
   private Button bt_one,bt_two,bt_three,bt_four;
   private TextView tv_state;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_guarantee_detail_layout;
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        iv_share = findView(R.id.iv_share);
        iv_collection = findView(R.id.iv_collection);
        bt_one = findView(R.id.bt_one);
        bt_two = findView(R.id.bt_two);
        bt_three = findView(R.id.bt_three);
        bt_four = findView(R.id.bt_four);
        iv_show = findView(R.id.iv_show);
        tv_state = findView(R.id.tv_state);
        // Gives bt_one fixed text and hides the other three buttons, the reverse of the detail
        // screen's settings on the same layout.
        bt_one.setText("支付并发送给供方");
        bt_one.setVisibility(View.VISIBLE);
        bt_two.setVisibility(View.GONE);
        bt_three.setVisibility(View.GONE);
        bt_four.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);
        // iv_show is the only view here that leads forward to another screen.
        iv_show.setVisibility(View.VISIBLE);
        tv_state.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Each registered view sends its clicks to processClick through this activity.
        tv_left.setOnClickListener(this);
        bt_one.setOnClickListener(this);
        iv_show.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_show:
                // Starts SubmitGuaMoneyActivity with no extras.
                Intent intent=new Intent(GuaPreviewActivity.this,SubmitGuaMoneyActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
