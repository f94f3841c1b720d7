/*
 * Previews a supply listing built on an earlier screen and publishes it when the user confirms.
 * getBundleExtras keeps the raw JSON and parses it into an AddSupplyParam. initViews switches the
 * shared detail layout into preview mode. initData fills that layout from the parsed object and
 * the passed-in labels, then loads the poster's phone, certified name and company through
 * getPersonalData. The publish button posts the raw JSON in publishTrade; on success it broadcasts
 * a refresh event, finishes two other activities and calls check, which either opens a task-reward
 * dialog or finishes this screen. A failed publish only shows the message and dismisses the
 * progress dialog, leaving the preview open.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.peldevo.interconnectedmanufacturing.params.AddSupplyParam;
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

public class SupplyPreviewActivity extends BaseActivity {
    private TextView tv_left;
    private TextView tv_title;
    private ImageView iv_share;
    private ImageView iv_collection;
    private Button bt_report;
    private Button bt_chat;
    private TextView tv_pro_title;
    private TextView tv_pro_no;
    private TextView tv_yxj;
    private ImageView iv_yxj;
    private TextView tv_pro_desc;
    private TextView tv_industry;
    private TextView tv_address;
    private TextView tv_supply_resource;
    private TextView tv_channeng;
    private TextView tv_pay;
    private TextView tv_invoice;
    private TextView tv_company;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_phone;
    private GridViewForScrollView gv_pic;
    private ImgAdapter imgAdapter;
    private ArrayList<String> imgList = new ArrayList<>();
    private LinearLayout ll_fujian;
    /**
     * 上一页面传递过来的数据
     */
    private String data;
    /**
     * Parsed copy of data, used only to fill the views; publishTrade sends the original string,
     * not a re-serialization of this object.
     */
    private AddSupplyParam param;
    /**
     * Display labels handed over with the data and shown as they are in initData, instead of being
     * derived from param.
     */
    private String industryValue;
    private String payValue;
    private String invoiceValue;
    /**
     * Both are set from the getPersonalData response; they stay null when that request fails or
     * the matching section is empty.
     */
    private UserCompanyBean etpCert;
    private IdentityCertification identityCert;
    private MaterialDialog showDialog;
    /**
     * Created in checkTaskDialog. The button listeners there read this field only when clicked,
     * and by then it has been assigned.
     */
    private MaterialDialog taskDialog;
    private View taskView;
    private TextView tv_task_type;
    private TextView tv_task_title;
    private TextView tv_task_get;
    private TextView tv_show_task;
    private TextView tv_sure;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_supply_detail_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The raw JSON is kept because publishTrade posts it unchanged. initData reads param
        // without a null check, so this extra must hold AddSupplyParam JSON.
        data = extras.getString("data");
        industryValue = extras.getString("industryValue");
        payValue = extras.getString("payValue");
        invoiceValue = extras.getString("invoiceValue");
        param = FastJsonTools.getJson(data, AddSupplyParam.class);
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        tv_title.setText("发布预览");
        iv_share = findView(R.id.iv_share);
        iv_collection = findView(R.id.iv_collection);
        bt_report = findView(R.id.bt_report);
        bt_chat = findView(R.id.bt_chat);
        tv_pro_title = findView(R.id.tv_pro_title);
        tv_pro_no = findView(R.id.tv_pro_no);
        tv_yxj = findView(R.id.tv_yxj);
        tv_pro_desc = findView(R.id.tv_pro_desc);
        tv_industry = findView(R.id.tv_industry);
        tv_address = findView(R.id.tv_address);
        tv_supply_resource = findView(R.id.tv_supply_resource);
        tv_channeng = findView(R.id.tv_channeng);
        tv_pay = findView(R.id.tv_pay);
        tv_invoice = findView(R.id.tv_invoice);
        tv_company = findView(R.id.tv_company);
        tv_name = findView(R.id.tv_name);
        tv_position = findView(R.id.tv_position);
        tv_phone = findView(R.id.tv_phone);
        iv_yxj = findView(R.id.iv_yxj);
        gv_pic = findView(R.id.gv_pic);
        ll_fujian = findView(R.id.ll_fujian);
        //隐藏附件
        ll_fujian.setVisibility(View.GONE);
        // The shared detail layout becomes a preview: the chat button is relabelled as the publish
        // action and wired in initListener, while the report button, item number, share and
        // collection controls are hidden.
        bt_chat.setText("发布");
        bt_report.setVisibility(View.GONE);
        bt_chat.setVisibility(View.VISIBLE);
        tv_pro_no.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);

        // The grid and the image viewer both use imgList; it starts empty and is filled in
        // initData, which then notifies the adapter.
        imgAdapter = new ImgAdapter(this, R.layout.gv_item_pic, imgList);
        gv_pic.setAdapter(imgAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SupplyPreviewActivity.this, ShowImgActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", imgList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        // All three views route to processClick, with this activity as their listener.
        tv_left.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each attachment becomes one image URL: fullName is used when it is not empty, otherwise
        // name, and both are appended to the same media-image base path. Needs imgAdapter from
        // initViews.
        for (TradeAttachment t : param.getTradeAttachmentList()) {
            if (StringUtils.isEmpty(t.getFullName())) {
                imgList.add("https://www.mfg-portal.example/media-image/" + t.getName());
            } else {
                imgList.add("https://www.mfg-portal.example/media-image/" + t.getFullName());
            }
        }
        imgAdapter.notifyDataSetChanged();
        tv_pro_title.setText(param.getTrade().getTitle());
        // Province, city and town are joined with no separator.
        tv_address.setText(param.getTrade().getProvinceName() + param.getTrade().getCityName() + param.getTrade().getTownName());
        // Shows the intention money from param after a fixed prefix; tapping iv_yxj opens
        // showDialog to explain it.
        tv_yxj.setText("已提交意向金￥" + param.getFreezeIntention());
        tv_supply_resource.setText(param.getTrade().getResourceName());
        tv_pro_desc.setText(param.getTrade().getContent());
        tv_industry.setText(industryValue);
        tv_pay.setText(payValue);
        tv_invoice.setText(invoiceValue);
        tv_channeng.setText(param.getTrade().getCapacity());
        // userId becomes a String by concatenation with an empty string; the seller fields are
        // filled later, when this request returns.
        getPersonalData(MainApp.theApp.userId + "");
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
            case R.id.bt_chat:
                // 发布
                publishTrade(data);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * Posts the listing JSON to the publish endpoint, with the current token as a query parameter.
     * The callback's showLoadingDialog shows progressDialog, and both onSuccess and onFail toast
     * the server message and dismiss the dialog only if it is still showing.
     */
    public void publishTrade(String json) {
        mHttpUtils.doJSONPost("https://www.mfg-portal.example/s/api/trade/publishTrade?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(),
                json, null, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response, String message) {
                        mToatUtils.showSingletonToast(message);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // REFRESH_HOME_SUPPLY tells EventBus subscribers that a trade was
                        // published, so they can refresh.
                        MessageEvent<String> messageEvent = new MessageEvent<>();
                        messageEvent.setCode(AppConfig.REFRESH_HOME_SUPPLY);
                        EventBus.getDefault().post(messageEvent);
                        // Finishes these two activities through the shared ActivityManager before
                        // the task check, which then finishes this preview itself.
                        ActivityManager.getActivityManager().finishActivity(NextSubmitMoneyActivity.class);
                        ActivityManager.getActivityManager().finishActivity(AddSupplyResourcesActivity.class);
                        // 检查任务
                        check("day_publish_supply");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        mToatUtils.showSingletonToast(message);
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
     * @param userId 用户id
     */
    private void getPersonalData(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        // The response holds three JSON sections, user, identityCertification and userCompanyInfo,
        // each read as a string and parsed on its own. optString yields an empty string for a
        // missing key, which selects the fallback text below.
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/personalCenter/getPersonalData",
                params, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response, String message) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String userJson = jsonObject.optString("user");
                            String identityCertification = jsonObject.optString("identityCertification");
                            String userCompanyInfo = jsonObject.optString("userCompanyInfo");
                            UserBean userBean = FastJsonTools.getJson(userJson, UserBean.class);
                            if (userBean != null) {//手机
                                tv_phone.setText(userBean.getPhone());
                            }

                            // With no certification section, the name field shows a not-certified
                            // label. Otherwise the true name gets the certified suffix only when
                            // status is ic_pass; any other status gets the uncertified suffix.
                            if (StringUtils.isEmpty(identityCertification)) {
                                tv_name.setText("未实名认证");
                            } else {
                                identityCert = FastJsonTools.getJson(identityCertification, IdentityCertification.class);
                                if (identityCert != null) {//名字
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
                                if (etpCert != null) {//公司
                                    tv_company.setText(etpCert.getCompanyName());
                                    // userType 1 is shown as the purchasing/demand side; every
                                    // other value, including 0, falls to the sales/supply side.
                                    if (etpCert.getUserType() == 1) {
                                        tv_position.setText("采购/需方");
                                    } else {
                                        tv_position.setText("销售/供方");
                                    }
                                }
                            }


                        } catch (Exception e) {
                            // A parse error is only printed; views already set keep their text,
                            // and the rest stay blank.
                            e.printStackTrace();
                        }
                    }

                    // On failure the seller fields stay empty, and nothing is retried.
                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void showLoadingDialog() {

                    }
                });
    }

    /**
     * Explains the intention money with the yxj_desc string; a new dialog is built on every tap
     * and stored in showDialog.
     */
    private void showDialog() {
        showDialog = MaterialDialogUtils.showBasicDialog(this, "温馨提示", getResources().getString(R.string.yxj_desc));
        showDialog.show();
    }


    /**
     * Asks the server whether taskCode counts as completed for the current user. A response that
     * parses to CheckTaskInfo opens the reward dialog; a null parse finishes the activity
     * directly.
     */
    private void check(String taskCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("code", taskCode);

        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/task/check",
                params, CacheMode.DEFAULT, false, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response, String message) {
                        CheckTaskInfo info = FastJsonTools.getJson(response, CheckTaskInfo.class);
                        if (info != null) {
                            checkTaskDialog(info);
                        } else {
                            // Publishing has already succeeded at this point, so with no task to
                            // report the preview just closes.
                            finish();
                        }
                    }

                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The trade is already published, so the preview closes as with no task.
                        finish();
                    }
                });
    }

    /**
     * Builds a fresh dialog view on each call and fills it from info. Type 1 is labelled a basic
     * task, and any other type a daily task.
     */
    private void checkTaskDialog(CheckTaskInfo info) {
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout, null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);

        if (info.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(info.getTitle());

        // The reward line only includes positive amounts; coupon 5 and integral 10 give
        // "5代金券+10互联值", coupon 5 alone "5代金券".
        StringBuilder builder = new StringBuilder();
        if (info.getCoupon() > 0) {
            builder.append(info.getCoupon()).append("代金券").append(info.getIntegral() > 0 ? "+" : "");
        }
        if (info.getIntegral() > 0) {
            builder.append(info.getIntegral()).append("互联值");
        }
        tv_task_get.setText(builder.toString());
        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog before finishing. This one first starts
                // MyTaskActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above
                // it if it is already in the task.
                taskDialog.dismiss();
                Intent intent = new Intent(SupplyPreviewActivity.this, MyTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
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
        // Taps outside the dialog do not dismiss it; each of its two buttons closes it and then
        // finishes the preview.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }
}
