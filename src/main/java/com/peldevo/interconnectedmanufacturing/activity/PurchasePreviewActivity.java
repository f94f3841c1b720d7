/*
 * Shows a read-only preview of a purchase demand and publishes it to the server when the user
 * presses the action button. getBundleExtras parses the "data" extra into an AddPuchaseParam,
 * which initData uses to fill the detail layout; initData also loads the logged-in user's profile
 * for the contact block. A successful publish posts a refresh event, closes the two earlier form
 * screens and checks the daily publish task. That check either shows a reward dialog or closes the
 * preview. The param field is shared by all of these steps, and initData and the publish click
 * read it without a null check.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.ImgAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.params.AddPuchaseParam;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PurchasePreviewActivity extends BaseActivity {

    private TextView tv_left;
    private TextView tv_title;
    private ImageView iv_share;
    private ImageView iv_collection;
    private Button bt_report;
    private Button bt_ok;
    private FrameLayout fl_ok;
    private LinearLayout ll_fujian;
    private TextView tv_pro_title;
    private TextView tv_pro_no;
    private TextView tv_yxj;
    private TextView tv_pro_desc;
    private TextView tv_industry;
    private TextView tv_address;
    private TextView tv_count;
    private TextView tv_time;
    private TextView tv_pay;
    private TextView tv_invoice;
    private TextView tv_budget;
    private TextView tv_company;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_phone;
    private ImageView iv_yxj;
    private GridViewForScrollView gv_pic;
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;

    /**
     * Raw JSON of the demand as passed in; param is parsed from it once in getBundleExtras.
     */
    private String data;
    /**
     * The three display labels are shown exactly as passed in the extras and are not derived from
     * param.
     */
    private String industryValue;
    private String payValue;
    private String invoiceValue;
    /**
     * Holds the demand for both display and publishing; the publish click changes its delivery
     * time only for the length of one call.
     */
    private AddPuchaseParam param;
    private MaterialDialog showDialog;//意向金弹框
    private View taskView;
    private TextView tv_task_type;
    private TextView tv_task_title;
    private TextView tv_task_get;
    private TextView tv_show_task;
    private TextView tv_sure;
    private MaterialDialog taskDialog;//任务弹窗
    private UserCompanyBean etpCert;
    private IdentityCertification identityCert;


    @Override
    protected int getLayoutId() {
        return R.layout.ac_purchase_detail_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        data = extras.getString("data");
        industryValue = extras.getString("industryValue");
        payValue = extras.getString("payValue");
        invoiceValue = extras.getString("invoiceValue");
        // Later methods dereference param without a null check, so the "data" extra must hold JSON
        // that maps to AddPuchaseParam.
        param = FastJsonTools.getJson(data, AddPuchaseParam.class);
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        tv_title.setText("发布预览");

        iv_share = findView(R.id.iv_share);
        iv_collection = findView(R.id.iv_collection);
        bt_report = findView(R.id.bt_report);
        bt_ok = findView(R.id.bt_ok);
        fl_ok = findView(R.id.fl_ok);
        ll_fujian = findView(R.id.ll_fujian);
        tv_pro_title = findView(R.id.tv_pro_title);
        tv_pro_no = findView(R.id.tv_pro_no);
        tv_yxj = findView(R.id.tv_yxj);
        tv_pro_desc = findView(R.id.tv_pro_desc);
        tv_industry = findView(R.id.tv_industry);
        tv_address = findView(R.id.tv_address);
        tv_count = findView(R.id.tv_count);
        tv_time = findView(R.id.tv_time);
        tv_pay = findView(R.id.tv_pay);
        tv_invoice = findView(R.id.tv_invoice);
        tv_budget = findView(R.id.tv_budget);
        tv_company = findView(R.id.tv_company);
        tv_name = findView(R.id.tv_name);
        tv_position = findView(R.id.tv_position);
        tv_phone = findView(R.id.tv_phone);
        iv_yxj = findView(R.id.iv_yxj);
        gv_pic = findView(R.id.gv_pic);

        // The layout id names the purchase detail screen, so the preview turns the action button
        // into the publish button and hides report, share, collection, the demand number, fl_ok
        // and the attachment section.
        bt_ok.setText("发布");
        bt_report.setVisibility(View.GONE);
        fl_ok.setVisibility(View.GONE);
        ll_fujian.setVisibility(View.GONE);
        bt_ok.setVisibility(View.VISIBLE);
        tv_pro_no.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);
        // The adapter is given the imgList reference itself; initData fills that same list and
        // then notifies the adapter.
        imgAdapter = new ImgAdapter(this, R.layout.gv_item_pic, imgList);
        gv_pic.setAdapter(imgAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets the whole URL list plus the tapped index, so it can start on the
                // chosen picture.
                Intent intent = new Intent(PurchasePreviewActivity.this, ShowImgActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", imgList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        tv_left.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_yxj:
                showDialog();
                break;
            case R.id.bt_ok:
                // append the time only to the sent copy, so a retry does not append it again
                String deliveryTime = param.getTradeDeliveryTimeStr();
                // The suffix adds a midnight time of day to the stored delivery value, for example
                // X becomes "X 00:00:00".
                param.setTradeDeliveryTimeStr(deliveryTime + " 00:00:00");
                publishTrade(FastJsonTools.toJson(param));
                // Restoring right away is possible because the request body is the string already
                // built for the call, and tv_time keeps matching param.
                param.setTradeDeliveryTimeStr(deliveryTime);
                break;
        }
    }

    /**
     * 发布
     */
    public void publishTrade(String json) {
        Log.d("PurchasePreview", json);
        // The token is sent as a query parameter, read from shared preferences when the request is
        // made.
        mHttpUtils.doJSONPost("https://www.platform.example/s/api/trade/publishTrade?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), json, null, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                mToatUtils.showSingletonToast(msg);
                // Both callbacks dismiss only when the dialog is showing, since showLoadingDialog
                // is what opens it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // REFRESH_HOME_PURCHASE on the bus tells listeners that a demand was published. The
                // two earlier steps of the publish flow are closed here, so going back does not
                // land on a filled-in form that is already submitted.
                MessageEvent<Boolean> messageEvent = new MessageEvent<>();
                messageEvent.setCode(AppConfig.REFRESH_HOME_PURCHASE);
                EventBus.getDefault().post(messageEvent);
                ActivityManager.getActivityManager().finishActivity(NextSubmitMoneyActivity.class);
                ActivityManager.getActivityManager().finishActivity(AddPurchaseActivity.class);

                // The preview stays open until the task check answers; its callbacks or the task
                // dialog close it.
                check("day_publish_demand");
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the screen stays open with param unchanged, so pressing publish again
                // sends the same body.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }
        });
    }

    /**
     * 个人中心数据
     */
    private void getPersonalData(String id) {
        Map<String, String> params = new HashMap<>();
        // The user id is sent as its decimal string form.
        params.put("userId", id);
        mHttpUtils.doGet("https://www.platform.example/s/api/personalCenter/getPersonalData", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    // optString gives an empty string for a missing key, so the isEmpty checks
                    // below show the "not certified" or "no company" text in that case.
                    JSONObject object = new JSONObject(result);
                    String userJson = object.optString("user");
                    String identityCertification = object.optString("identityCertification");
                    String userCompanyInfo = object.optString("userCompanyInfo");
                    UserBean user = FastJsonTools.getJson(userJson, UserBean.class);
                    if (user != null) {
                        tv_phone.setText(user.getPhone());
                    }
                    if (StringUtils.isEmpty(identityCertification)) {
                        tv_name.setText("未实名认证");
                    } else {
                        identityCert = FastJsonTools.getJson(identityCertification, IdentityCertification.class);
                        if (identityCert != null) {
                            // Only the status "ic_pass" gets the certified suffix; every other
                            // status, including null, gets the uncertified one.
                            if ("ic_pass".equals(identityCert.getStatus())) {
                                tv_name.setText(identityCert.getTrueName() + "（已认证）");
                            } else {
                                tv_name.setText(identityCert.getTrueName() + "（未认证）");
                            }
                        }
                    }
                    if (StringUtils.isEmpty(userCompanyInfo)) {
                        tv_company.setText("未关联企业");
                    } else {
                        etpCert = FastJsonTools.getJson(userCompanyInfo, UserCompanyBean.class);
                        if (etpCert != null) {
                            tv_company.setText(etpCert.getCompanyName());
                            // userType 1 shows the purchase/demand role and any other value shows
                            // the sales/supply role.
                            if (etpCert.getUserType() == 1) {
                                tv_position.setText("采购/需方");
                            } else {
                                tv_position.setText("销售/供方");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }


    @Override
    protected void initData() {
        // The attachment list is iterated without a null check, so param must carry a list, which
        // may be empty.
        for (TradeAttachment tradeAttachment : param.getTradeAttachmentList()) {
            // The URL uses fullName, falling back to name when fullName is empty; for example,
            // fullName "a.png" gives the media-image base followed by "a.png".
            if (StringUtils.isEmpty(tradeAttachment.getFullName())) {
                imgList.add("https://www.platform.example/media-image/" + tradeAttachment.getName());
            } else {
                imgList.add("https://www.platform.example/media-image/" + tradeAttachment.getFullName());
            }
        }
        imgAdapter.notifyDataSetChanged();

        tv_pro_title.setText(param.getTrade().getTitle());
        // The three names are joined with no separator, so a missing part just drops out of the
        // string.
        tv_address.setText(param.getTrade().getProvinceName() + param.getTrade().getCityName() + param.getTrade().getTownName());
        tv_yxj.setText("已提交意向金￥" + param.getFreezeIntention());
        // This shows the delivery time without the suffix that the publish click adds.
        tv_time.setText(param.getTradeDeliveryTimeStr());
        tv_pro_desc.setText(param.getTrade().getContent());
        tv_industry.setText(industryValue);
        tv_pay.setText(payValue);
        tv_invoice.setText(invoiceValue);
        // Appending "" turns the quantity into text, so setText gets a String rather than a
        // resource id.
        tv_count.setText(param.getTrade().getQuantity() + "");
        tv_budget.setText("￥" + param.getTrade().getBudget());

        // The contact block always shows the logged-in user, whatever the demand holds.
        getPersonalData(MainApp.theApp.userId + "");
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 意向金dialog
     */
    private void showDialog() {
        // Each tap builds a new dialog and replaces the field, so only the latest one is
        // referenced.
        showDialog = MaterialDialogUtils.showBasicDialog(this, "温馨提示", getResources().getString(R.string.yxj_desc));

        showDialog.show();
    }

    /**
     * 检查任务完成情况
     */
    private void check(String code) {
        HashMap<String, String> params = new HashMap<>();
        // The task code names the check; only "day_publish_demand" is sent from this screen.
        params.put("userId", MainApp.theApp.userId + "");
        params.put("code", code);
        // This request runs without a loading dialog. On failure the preview closes as with no
        // task result, since the demand is already published.
        mHttpUtils.doGet("https://www.platform.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // A result that does not parse closes the preview just as a failure does, so the
                // user never stays on an already published form.
                CheckTaskInfo checkTaskInfo = FastJsonTools.getJson(result, CheckTaskInfo.class);
                if (checkTaskInfo != null) {
                    checkTaskDialog(checkTaskInfo);
                } else {
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                finish();
            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }

    /**
     * 任务弹框
     */
    private void checkTaskDialog(CheckTaskInfo info) {
        // The view is inflated fresh on each call with no parent, and the dialog then adopts it as
        // its custom content.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);

        // Type 1 is shown as a basic task and every other value as a daily task.
        if (info.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(info.getTitle());
        StringBuilder builder = new StringBuilder();
        // The reward text joins coupon and points. A "+" is placed between the two parts, e.g. 5
        // and 10 give "5代金券+10互联值", but coupon only gives "5代金券". With neither, the text is
        // empty.
        if (info.getCoupon() > 0) {
            builder.append(info.getCoupon());
            builder.append("代金券");
            builder.append(info.getIntegral() > 0 ? "+" : "");
        }
        if (info.getIntegral() > 0) {
            builder.append(info.getIntegral());
            builder.append("互联值");
        }
        tv_task_get.setText(builder.toString());

        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taskDialog is assigned below, before show, so it is set by the time either
                // button can be tapped.
                taskDialog.dismiss();
                Intent intent = new Intent(PurchasePreviewActivity.this, MyTaskActivity.class);
                // With CLEAR_TOP, an existing task screen in the back stack is brought forward and
                // the screens above it are closed, rather than a second one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The preview is finished as well, so going back from the task screen does not
                // return to a published demand.
                finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
                finish();
            }
        });
        taskDialog = MaterialDialogUtils.showCustomDialog(this, "温馨提示", taskView);
        // Touches outside do not close the dialog; both buttons dismiss it and finish the preview.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }

}
