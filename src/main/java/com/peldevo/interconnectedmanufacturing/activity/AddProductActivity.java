/*
 * Final step of filling in company info. It receives an UpdateCompanyParam, the company's existing
 * products and a "from" code, lists the products, and lets the user add names (rejecting empty or
 * duplicate ones) or delete one by long-pressing it and confirming. "Done" joins the names with
 * commas into the param, asks whether to make the info public, then posts the update. On success
 * it saves the linked-company flag and user type, broadcasts REFRESH_REL_COMPANY and closes the
 * setup screens. When from is 2 it also opens MainActivity as logged in and triggers the chat
 * login.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainActivity;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.AddProAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.AddProductBean;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.params.UpdateCompanyParam;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善企业信息的最后一步：编辑主营产品，然后提交关联企业(updateUserCompany2)
 */
public class AddProductActivity extends BaseActivity {
    private EditText et_pro;
    private TextView tv_add;
    private RecyclerView recyclerview;
    private AddProAdapter adapter;
    /**
     * Backs the adapter; every change to it is followed by notifyDataSetChanged so the list
     * matches.
     */
    private ArrayList<AddProductBean> dataList = new ArrayList<>();
    /**
     * Kept in a field so the button callbacks can dismiss the dialog that was shown.
     */
    private MaterialDialog delDialog;
    private UpdateCompanyParam updateCompanyParam;
    /**
     * 企业已有的主营产品，逗号分隔
     */
    private String products;
    /**
     * 0 when the extra is absent; only 2 selects the post-login path in updateUserCompany.
     */
    private int from;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Filled in by earlier screens; this screen changes only its product and isPublic values.
        updateCompanyParam = (UpdateCompanyParam) getIntent().getSerializableExtra("updateCompanyParam");
        products = getIntent().getStringExtra("products");
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_product_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("主营产品");
        tv_right.setText("完成");
        et_pro = findView(R.id.et_pro);
        tv_add = findView(R.id.tv_add);
        recyclerview = findView(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddProAdapter(recyclerview, R.layout.list_item_add_pro, dataList);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        tv_add.setOnClickListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Asks whether to delete the long-pressed position; returning true consumes the
                // long press.
                initDelDialog(position);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // 企业已有的产品先列出来，逗号（中英文）分隔
        if (!TextUtils.isEmpty(products)) {
            // The regex splits on either the ASCII or the full-width comma, and blank pieces are
            // dropped. For example, "A, B，,C" yields A, B and C.
            for (String name : products.split("[,，]")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    AddProductBean bean = new AddProductBean();
                    bean.setProName(name.trim());
                    dataList.add(bean);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_add:
                String proName = et_pro.getText().toString().trim();
                if (TextUtils.isEmpty(proName)) {
                    mToatUtils.showSingletonToast("请输入产品名称");
                    return;
                }
                // Compares exact trimmed names, so "A" and "a" are both allowed.
                for (AddProductBean item : dataList) {
                    if (proName.equals(item.getProName())) {
                        mToatUtils.showSingletonToast("该产品已添加");
                        return;
                    }
                }
                AddProductBean bean = new AddProductBean();
                bean.setProName(proName);
                dataList.add(bean);
                adapter.notifyDataSetChanged();
                // The input is cleared only after a successful add; rejected input stays in the
                // field for editing.
                et_pro.setText("");
                break;
            case R.id.tv_right: //完成：提交关联企业
                // At least one product is required before submitting.
                if (dataList.size() == 0) {
                    mToatUtils.showSingletonToast("请添加主营产品");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Joins with an ASCII comma and no spaces. For example, [A, B] gives "A,B", which
                // can be split again by the regex in initData.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(dataList.get(i).getProName());
                }
                updateCompanyParam.setProduct(sb.toString());
                // Nothing is sent yet; the request starts only after the user picks public or not
                // public in the dialog.
                showDialog(updateCompanyParam);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void initDelDialog(final int position) {
        delDialog = MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "是否删除该产品？"
                , "删除", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        delDialog.dismiss();
                        // Removes the position captured at long-press time, then refreshes the
                        // whole list.
                        dataList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        delDialog.dismiss();
                    }
                });
        delDialog.show();
    }

    private void updateUserCompany(final UpdateCompanyParam updateCompanyParam) {


        Map<String, String> params = new HashMap<>();
        // Numeric fields become strings through concatenation; the text fields are sent as the
        // param holds them.
        params.put("userId", updateCompanyParam.getUserId() + "");
        params.put("userType", updateCompanyParam.getUserType() + "");
        params.put("companyKey", updateCompanyParam.getCompanyKey() + "");
        params.put("isPublic", updateCompanyParam.getIsPublic() + "");
        params.put("companyName", updateCompanyParam.getCompanyName());
        params.put("industry", updateCompanyParam.getIndustry());
        params.put("industryName", updateCompanyParam.getIndustryName());
        params.put("invoice", updateCompanyParam.getInvoice());
        params.put("invoiceName", updateCompanyParam.getInvoiceName());
        params.put("paycode", updateCompanyParam.getPaycode());
        params.put("paycodeName", updateCompanyParam.getPaycodeName());
        params.put("product", updateCompanyParam.getProduct() + "");
        mHttpUtils.doPost("https://www.mfg-portal.example/s/api/userCompany/updateUserCompany2", params, CacheMode.DEFAULT, true, new HttpCallBack() {

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String message) {
                // Dismissed first so the dialog does not stay up while other screens are finished.
                progressDialog.dismiss();
                //设置已经关联企业
                MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(true);
                // Saves the user type chosen earlier, taken from the submitted param.
                MainApp.theApp.mSharedPreferencesUtil.saveUserType(updateCompanyParam.getUserType());
                EventMessage eventMessage = new EventMessage();
                // The REFRESH_REL_COMPANY event goes out after the shared preferences are saved, so
                // anything listening sees the new state.
                eventMessage.setType(AppConfig.REFRESH_REL_COMPANY);
                EventBus.getDefault().post(eventMessage);

                // When "from" is 2, MainActivity is opened with isLogin set and an event of type
                // 12 is posted. In every case, the company info screen that opened this one and
                // the detail, user type, company list and login screens are closed along with it.
                ActivityManager.getActivityManager().finishActivity(CompleteInfoActivity.class);
                ActivityManager.getActivityManager().finishActivity(CreatCompanyInfoActivity.class);
                if (from == 2) {
                    final Intent intent = new Intent(AddProductActivity.this, MainActivity.class);
                    // Boolean true matches MainActivity's isLogin check, which then sets
                    // MainApp.isLogin to 1.
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    EventMessage loginMessage = new EventMessage();
                    loginMessage.setType(AppConfig.LOGIN_HUANXIN);
                    // An ordinary EventBus post reaches only subscribers registered at this
                    // moment.
                    EventBus.getDefault().post(loginMessage);
                    ActivityManager.getActivityManager().finishActivity(CompanyDetailActivity.class);
                    ActivityManager.getActivityManager().finishActivity(SelectUserTypeActivity.class);
                    ActivityManager.getActivityManager().finishActivity(CompanyListNewActivity.class);
                    ActivityManager.getActivityManager().finishActivity(LoginActivity.class);
                    finish();
                } else {
                    // Without from == 2, the same screens are closed but MainActivity is not
                    // reopened and the chat login is not triggered.
                    ActivityManager.getActivityManager().finishActivity(CompanyDetailActivity.class);
                    ActivityManager.getActivityManager().finishActivity(SelectUserTypeActivity.class);
                    ActivityManager.getActivityManager().finishActivity(CompanyListNewActivity.class);
                    ActivityManager.getActivityManager().finishActivity(LoginActivity.class);

                    finish();
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the screen stays open with the list intact, so submitting again
                // resends it.
                mToatUtils.showSingletonToast(msg);
                progressDialog.dismiss();
            }
        });
    }

    private void showDialog(final UpdateCompanyParam updateCompanyParam) {

        MaterialDialogUtils.showCallBaclDialog(AddProductActivity.this, "温馨提示", "公开您的信息吗？", "公开", "不公开", new
                MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Public is sent as 1 and not public as 0; both choices submit
                        // immediately.
                        updateCompanyParam.setIsPublic(1);
                        updateUserCompany(updateCompanyParam);
                        dialog.dismiss();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updateCompanyParam.setIsPublic(0);
                        updateUserCompany(updateCompanyParam);
                        dialog.dismiss();
                    }
                }).show();
    }
}
