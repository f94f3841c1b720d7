/*
 * Shows a detail screen on ac_guarantee_detail_layout with all four action buttons visible and the
 * share and collection icons hidden. Back finishes the activity, bt_one opens ReportActivity and
 * bt_three opens LogisticsActivity. GuaPreviewActivity uses the same layout but with a different
 * set of views visible.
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

public class GuaDetailActivity extends BaseActivity{
   private TextView tv_left;
   private ImageView iv_share,iv_collection;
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
        tv_state = findView(R.id.tv_state);
        // Visibility is set in code because the layout is shared with GuaPreviewActivity, which
        // hides three of these buttons and the state label.
        bt_one.setVisibility(View.VISIBLE);
        bt_two.setVisibility(View.VISIBLE);
        bt_three.setVisibility(View.VISIBLE);
        bt_four.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);



    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Clicks reach processClick with this activity as the listener, so only the views
        // registered here are handled.
        tv_left.setOnClickListener(this);
        bt_one.setOnClickListener(this);
        bt_three.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_one:
                // Starts ReportActivity with no extras, so the report screen gets no data from
                // this one.
                Intent intent=new Intent(GuaDetailActivity.this,ReportActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_three:
                // Starts LogisticsActivity, also with no extras.
                Intent intent2=new Intent(GuaDetailActivity.this,LogisticsActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
