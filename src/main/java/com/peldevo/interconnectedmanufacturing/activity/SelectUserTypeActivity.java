/*
 * Lets the user choose a purchase or supply identity before moving on to CompanyListNewActivity.
 * Tapping either row checks its radio button, unchecks the other and sets userType to 1 for
 * purchase or 2 for supply; the right title button refuses to continue while userType is still 0.
 * The "from" extra is passed on unchanged together with userType.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.utils.T;

public class SelectUserTypeActivity extends BaseActivity {
    private LinearLayout ll_purchase,ll_supply;
    private RadioButton rb_purchase,rb_supply;
    /**
     * 0 means no choice yet; only a row tap changes it.
     */
    private int userType = 0;
    private int from;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0 when the extra is missing.
        from = getIntent().getIntExtra("from",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_select_usertype_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("用户身份选择");
        tv_right.setText("下一步");
        ll_purchase = findView(R.id.ll_purchase);
        ll_supply = findView(R.id.ll_supply);
        rb_purchase = findView(R.id.rb_purchase);
        rb_supply = findView(R.id.rb_supply);
    }

    @Override
    protected void initListener() {
        ll_purchase.setOnClickListener(this);
        ll_supply.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_purchase:
                // The radio buttons are set by hand in both cases so exactly one stays checked,
                // whichever row is tapped.
                rb_purchase.setChecked(true);
                rb_supply.setChecked(false);
                userType = 1;
                break;

            case R.id.ll_supply:
                rb_purchase.setChecked(false);
                rb_supply.setChecked(true);
                userType = 2;
                break;

            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                if (0 == userType){
                    T.show("请选择用户身份");
                    return;
                }
                // This screen stays open under the next one, since finish is not called here.
                Intent intent = new Intent(this, CompanyListNewActivity.class);
                intent.putExtra("from",from);
                intent.putExtra("userType",userType);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
