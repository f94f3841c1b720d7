/*
 * Shows a read-only preview of an edited supply listing and submits it. getBundleExtras reads a
 * JSON string and three display labels from the Intent extras and parses the JSON into an
 * EditSupplyParam. initViews binds the shared supply detail layout and the image grid. initData
 * renders the param and requests the current user's profile for the contact block. Pressing the
 * relabelled chat button posts the JSON string exactly as received. On success a refresh event is
 * broadcast, and both this screen and EditSupplyResourcesActivity are closed.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.params.EditSupplyParam;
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

/**
 * 供应修改预览
 */

public class EditSupplyPreviewActivity extends BaseActivity {

    private TextView tv_left;
    private TextView tv_title;
    private ImageView iv_share;
    private ImageView iv_collection;
    private Button bt_report;
    private Button bt_chat;
    private TextView tv_pro_title;
    private TextView tv_pro_no;
    private TextView tv_yxj;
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
    private ImageView iv_yxj;
    private GridViewForScrollView gv_pic;
    private LinearLayout ll_fujian;
    /**
     * URL list shared by the grid adapter and the full-screen viewer, so it is only ever added to
     * in place.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;
    /**
     * Shown after the intention-money label. Being a double, 200 displays as 200.0.
     */
    private double intention;
    /**
     * Raw JSON of the edit. It is parsed for display and is also the exact body posted on confirm.
     */
    private String data;
    private String industryValue;
    private String payValue;
    private String invoiceValue;
    /**
     * Used only to fill the preview; nothing changes it before submission.
     */
    private EditSupplyParam param;
    private IdentityCertification identityCert;
    /**
     * Set from the profile response and null until that request succeeds.
     */
    private UserCompanyBean etpCert;
    private MaterialDialog showDialog;


    @Override
    protected void getBundleExtras(Bundle extras) {
        data = extras.getString("data");
        industryValue = extras.getString("industryValue");
        payValue = extras.getString("payValue");
        invoiceValue = extras.getString("invoiceValue");
        intention = extras.getDouble("intention");
        // initData dereferences param and its trade without checks, so the parse must yield an
        // object before initData runs.
        param = FastJsonTools.getJson(data, EditSupplyParam.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_supply_detail_layout;
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        tv_title.setText("修改供应预览");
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
        // The supply detail layout is reused for preview. Attachments, report, share, collect and
        // the item number are hidden, and the chat button is relabelled as confirm.
        ll_fujian.setVisibility(View.GONE);
        bt_chat.setText("确定");
        bt_report.setVisibility(View.GONE);
        bt_chat.setVisibility(View.VISIBLE);
        tv_pro_no.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);
        // The adapter holds imgList itself, so filling the list later and notifying is enough to
        // show the images.
        imgAdapter = new ImgAdapter(this,R.layout.gv_item_pic,imgList);
        gv_pic.setAdapter(imgAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped index and the full list so the viewer opens on that image and
                // can move through the others.
                Intent intent = new Intent(EditSupplyPreviewActivity.this, ShowImgActivity.class);
                intent.putExtra("position",position);
                intent.putStringArrayListExtra("imgs",imgList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        // Clicks from these three views all reach processClick, which dispatches by id.
        tv_left.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // For each attachment, fullName is used when it is not empty, otherwise name. An
        // attachment with fullName b.png yields the image base path plus b.png.
        for (TradeAttachment tradeAttachment : param.getTradeAttachmentList()) {

            if (StringUtils.isEmpty(tradeAttachment.getFullName())){
                imgList.add("https://www.mfg-portal.example/trade-image/"+tradeAttachment.getName());
            }else{
                imgList.add("https://www.mfg-portal.example/trade-image/"+tradeAttachment.getFullName());
            }

        }
        // The list changed after the adapter was attached, so the grid is told to redraw.
        imgAdapter.notifyDataSetChanged();

        tv_pro_title.setText(param.getTrade().getTitle());
        // Province, city and town are concatenated directly, so X, Y and Z display as XYZ.
        tv_address.setText(param.getTrade().getProvinceName()+param.getTrade().getCityName()+param.getTrade().getTownName());
        tv_yxj.setText("已提交意向金￥"+intention);
        tv_supply_resource.setText(param.getTrade().getResourceName());
        tv_pro_desc.setText(param.getTrade().getContent());
        // Industry, payment and invoice texts come straight from the extras rather than from
        // param.
        tv_industry.setText(industryValue);
        tv_pay.setText(payValue);
        tv_invoice.setText(invoiceValue);
        // Capacity is set as given by the trade, with no conversion here.
        tv_channeng.setText(param.getTrade().getCapacity());
        // Starts the asynchronous profile request that fills the contact labels.
        getPersonalData(MainApp.theApp.userId+"");
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_chat:
                // Sends the string exactly as it was received, so the request body matches the
                // JSON that opened this screen.
                editTrade(data);
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_yxj:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the body with the stored token in the query string. The callback drives the progress
     * dialog and, on success, tears down the editing flow.
     */
    public void editTrade(String pramas) {
        mHttpUtils.doJSONPost("https://www.mfg-portal.example/s/api/trade/editTrade?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), pramas,null, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String errmsg) {
                // The message from the server is toasted even on success.
                mToatUtils.showSingletonToast(errmsg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Broadcasts a REFRESH_DETAIL_PURCHASE event, then finishes the supply edit form
                // through ActivityManager and finishes this preview as well.
                EventMessage<String> eventMessage = new EventMessage<>();
                eventMessage.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(eventMessage);
                ActivityManager.getActivityManager().finishActivity(EditSupplyResourcesActivity.class);
                finish();
            }

            @Override
            public void showLoadingDialog() {
                // Shows the submitting dialog, which both outcome callbacks dismiss if it is
                // showing.
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                // On failure the preview stays open, so the user can confirm again.
                mToatUtils.showSingletonToast(errmsg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests the given user's profile. The nested user, identity certification and company
     * entries come back as JSON text and are parsed one by one into the contact labels.
     */
    private void getPersonalData(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/personalCenter/getPersonalData", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String data, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing key gives an empty string here, which the checks below turn into
                    // the uncertified or unlinked texts.
                    String content = jsonObject.optString("user");
                    String identityCertification = jsonObject.optString("identityCertification");
                    String userCompanyInfo = jsonObject.optString("userCompanyInfo");
                    UserBean user = FastJsonTools.getJson(content, UserBean.class);

                    //基本信息
                    if (user != null) {
                        tv_phone.setText(user.getPhone());
                    }

                    //实名认证信息
                    if (StringUtils.isEmpty(identityCertification)) {
                        tv_name.setText("未实名认证");
                    } else {
                        identityCert = FastJsonTools.getJson(identityCertification, IdentityCertification.class);
                        if (identityCert != null) {
                            // The certified real name is shown with a certified marker after it.
                            tv_name.setText(identityCert.getTrueName() + "（已认证）");
                        }
                    }

                    //企业认证信息
                    if (StringUtils.isEmpty(userCompanyInfo)) {
                        tv_company.setText("未关联企业");
                    } else {
                        etpCert = FastJsonTools.getJson(userCompanyInfo, UserCompanyBean.class);
                        if (etpCert != null) {
                            tv_company.setText(etpCert.getCompanyName());
                            // A userType of 1 selects the buyer wording, and every other value
                            // selects the seller wording.
                            if (etpCert.getUserType() == 1) {
                                tv_position.setText("采购/需方");
                            } else {
                                tv_position.setText("销售/供方");
                            }
                        }
                    }
                } catch (Exception e) {
                    // If parsing throws, the labels not yet set keep their previous text.
                    e.printStackTrace();
                }

            }

            // Errors are silently dropped, so the contact block stays as it was.
            @Override
            public void onFail(int errorNo, String msg) {

            }
        });
    }

    /**
     * Creates and shows a fresh explanation dialog on every tap, replacing the reference held in
     * showDialog.
     */
    private void showDialog(){
        showDialog = MaterialDialogUtils.showBasicDialog(this,"温馨提示",getResources().getString(R.string.yxj_desc));
        showDialog.show();
    }
}
