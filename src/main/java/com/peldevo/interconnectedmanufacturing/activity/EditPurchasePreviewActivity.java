/*
 * Shows a read-only preview of an edited purchase request and submits it. The edit arrives in the
 * Intent extras as a JSON string plus three ready-made display labels. getBundleExtras parses the
 * JSON into an EditPuchaseParam. initData renders that param and needs both the parsed param and
 * the adapter that initViews creates. initData also fetches the current user's profile to fill the
 * contact block. Pressing confirm turns the param back into JSON and posts it. On success a
 * refresh event is broadcast, and both this screen and EditPurchaseActivity are closed.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.params.EditPuchaseParam;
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
 * 修改需求预览
 */

public class EditPurchasePreviewActivity extends BaseActivity {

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
    /**
     * Image URLs shown by the grid. The adapter and the full-screen viewer are both given this
     * same list, so it is filled in place rather than replaced.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;
    /**
     * Amount shown after the intention-money label. It is a double, so a value of 500 prints as
     * 500.0.
     */
    private double intention;
    /**
     * Raw JSON of the edit, parsed into param as soon as it is read.
     */
    private String data;
    private String industryValue;
    private String payValue;
    private String invoiceValue;
    /**
     * Parsed edit data. initData reads it for display, and processClick changes and re-serializes
     * it, so what is posted is this object, not the raw data string.
     */
    private EditPuchaseParam param;
    /**
     * Filled from the profile response and null until that request succeeds.
     */
    private IdentityCertification identityCert;
    private UserCompanyBean etpCert;
    private MaterialDialog showDialog;


    @Override
    protected void getBundleExtras(Bundle extras) {
        data = extras.getString("data");
        industryValue = extras.getString("industryValue");
        payValue = extras.getString("payValue");
        invoiceValue = extras.getString("invoiceValue");
        intention = extras.getDouble("intention");
        // param must be set before initData runs, because initData reads its trade and attachment
        // list without null checks.
        param = FastJsonTools.getJson(data, EditPuchaseParam.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_purchase_detail_layout;
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        tv_title.setText("修改需求预览");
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
        // The shared detail layout is reused as a preview. Report, share, collect, the attachments
        // row, the button frame and the item number are hidden, and bt_ok is relabelled to act as
        // the submit button.
        bt_ok.setText("确定");
        bt_report.setVisibility(View.GONE);
        fl_ok.setVisibility(View.GONE);
        ll_fujian.setVisibility(View.GONE);
        bt_ok.setVisibility(View.VISIBLE);
        tv_pro_no.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_collection.setVisibility(View.GONE);
        // The adapter wraps imgList directly. initData fills that list later and then notifies the
        // adapter.
        imgAdapter = new ImgAdapter(this,R.layout.gv_item_pic,imgList);
        gv_pic.setAdapter(imgAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the full-screen viewer at the tapped index and passes the whole URL list,
                // so the viewer can page through every image.
                Intent intent = new Intent(EditPurchasePreviewActivity.this, ShowImgActivity.class);
                intent.putExtra("position",position);
                intent.putStringArrayListExtra("imgs",imgList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        // All three views share this activity as listener, and processClick routes each click by
        // view id.
        tv_left.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_yxj.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Builds one URL per attachment, preferring fullName and falling back to name when
        // fullName is empty. For example, name a.jpg with an empty fullName gives the image base
        // path followed by a.jpg.
        for (TradeAttachment tradeAttachment : param.getTradeAttachmentList()) {

            if (StringUtils.isEmpty(tradeAttachment.getFullName())){
                imgList.add("https://www.mfg-portal.example/trade-image/"+tradeAttachment.getName());
            }else{
                imgList.add("https://www.mfg-portal.example/trade-image/"+tradeAttachment.getFullName());
            }

        }
        // Required because the list was added to after the adapter was attached.
        imgAdapter.notifyDataSetChanged();

        tv_pro_title.setText(param.getTrade().getTitle());
        // Province, city and town are joined with no separator, so parts A, B and C display as
        // ABC.
        tv_address.setText(param.getTrade().getProvinceName()+param.getTrade().getCityName()+param.getTrade().getTownName());
        tv_yxj.setText("已提交意向金￥"+intention);
        tv_time.setText(param.getTradeDeliveryTimeStr());
        tv_pro_desc.setText(param.getTrade().getContent());
        // These three labels come from the extras, not from param.
        tv_industry.setText(industryValue);
        tv_pay.setText(payValue);
        tv_invoice.setText(invoiceValue);
        // Appending an empty string makes this a String, so setText treats it as text.
        tv_count.setText(param.getTrade().getQuantity()+"");
        tv_budget.setText("￥"+param.getTrade().getBudget());
        // The contact block is filled later, when the profile request answers.
        getPersonalData(MainApp.theApp.userId+"");
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // append the time part only once, so a retry does not repeat it
                String deliveryTime = param.getTradeDeliveryTimeStr();
                // A date-only value gets the midnight time suffix. A value that already ends with
                // the suffix is sent as it is.
                if (deliveryTime == null || !deliveryTime.endsWith(" 00:00:00")) {
                    param.setTradeDeliveryTimeStr(deliveryTime+" 00:00:00");
                }
                editTrade(FastJsonTools.toJson(param));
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
     * Posts the JSON body with the stored token as a query parameter. The callback shows and
     * dismisses the progress dialog and, on success, closes the editing flow.
     */
    public void editTrade(String pramas) {
        Log.d("xiaoming",pramas);
        mHttpUtils.doJSONPost("https://www.mfg-portal.example/s/api/trade/editTrade?token=" + MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(), pramas,null, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String errmsg) {
                // The server message arrives in errmsg on success as well and is shown as it is.
                mToatUtils.showSingletonToast(errmsg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Subscribers to REFRESH_DETAIL_PURCHASE reload their data. Then the edit form is
                // finished through ActivityManager and this preview finishes too, so both screens
                // leave the stack.
                EventMessage<String> eventMessage = new EventMessage<>();
                eventMessage.setType(AppConfig.REFRESH_DETAIL_PURCHASE);
                EventBus.getDefault().post(eventMessage);
                ActivityManager.getActivityManager().finishActivity(EditPurchaseActivity.class);
                finish();
            }

            @Override
            public void showLoadingDialog() {
                // Shows the progress dialog that onSuccess and onFail dismiss.
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                // On failure the screen stays open, so confirm can be pressed again.
                mToatUtils.showSingletonToast(errmsg);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the given user's profile and fills the phone, name, company and role labels. The
     * user, identity and company entries each arrive as JSON text inside the response and are
     * parsed separately.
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
                    // optString returns an empty string for a missing key, and the isEmpty checks
                    // below read that as not certified or not linked.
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
                            // The real name is followed by a certified marker.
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
                            // userType 1 shows the buyer label, and any other value shows the
                            // seller label.
                            if (etpCert.getUserType() == 1) {
                                tv_position.setText("采购/需方");
                            } else {
                                tv_position.setText("销售/供方");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed stops filling at that point, so the later
                    // labels keep what they already showed.
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the contact labels keep whatever they already showed.
            @Override
            public void onFail(int errorNo, String msg) {

            }
        });
    }

    /**
     * Builds a new dialog explaining the intention money on every tap and keeps only the latest
     * one in showDialog.
     */
    private void showDialog(){
        showDialog = MaterialDialogUtils.showBasicDialog(this,"温馨提示",getResources().getString(R.string.yxj_desc));
        showDialog.show();
    }
}
