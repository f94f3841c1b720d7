/*
 * Shows the company profile of the user given by the "userId" extra: phone, real-name status,
 * linked company, buyer or seller role, and whether the company is public. getPersonalData fills
 * these views when data first loads and again whenever a REFRESH_REL_COMPANY event arrives. It
 * also caches the company link flag and the raw company JSON in shared preferences. The parsed
 * userCompanyBean is the shared state read by the public switch, the company detail row and the
 * dial action. Tapping the switch posts the opposite flag through updateUserCompanyPublicConfig,
 * whose callbacks bring the switch, title and bean back in line. The other rows open the publish
 * lists, company selection or the electronic card.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户企业信息页面
 **/

public class UserCompanyInfoActivity extends BaseActivity {
    private LinearLayout ll_publish, ll_duijie;
    private RelativeLayout rl_info;
    private TextView tv_company_name, tv_name, tv_phone, tv_usertype;
    private SwitchCompat sc_open;
    private TextView tv_card;
    private ImageView iv_photo;
    /**
     * Set only by getPersonalData and kept after parsing, though this class reads it nowhere else.
     */
    private IdentityCertification identityCert;
    /**
     * Null until a load finds a linked company that parses; every reader checks for null first,
     * except the update callbacks, which run only after the switch listener has checked it.
     */
    private UserCompanyBean userCompanyBean;
    private int userId;
    boolean hasUserCompany;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_user_company_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra gives 0, so the profile request is then sent with userId "0".
        userId = getIntent().getIntExtra("userId", 0);
    }

    /**
     * Runs on the main thread so the handler can touch views through getPersonalData's callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> eventMessage) {
        switch (eventMessage.getType()) {
            // Only this event type is handled; any other type falls through the switch and is
            // ignored.
            case AppConfig.REFRESH_REL_COMPANY://重新加载个人数据
                getPersonalData(userId + "");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus stops delivering events to this activity
        // once it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("企业信息");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("修改");
        iv_photo = findView(R.id.iv_photo);
        tv_company_name = findView(R.id.tv_company_name);
        tv_name = findView(R.id.tv_name);
        tv_phone = findView(R.id.tv_phone);
        tv_usertype = findView(R.id.tv_usertype);
        ll_publish = findView(R.id.ll_publish);
        ll_duijie = findView(R.id.ll_duijie);
        rl_info = findView(R.id.rl_info);
        sc_open = findView(R.id.sc_open);
        tv_card = findView(R.id.tv_card);
    }

    @Override
    protected void initListener() {
        ll_publish.setOnClickListener(this);
        ll_duijie.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        // The switch has its own listener instead of going through processClick. The bean's stored
        // flag, not the switch's checked state, picks the new value: a stored 1 requests 0 and a
        // stored 0 requests 1.
        sc_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data loaded yet, or no linked company parsed, no request is sent.
                if (userCompanyBean == null) return;
                if (userCompanyBean.getIsPublic() == 1) {
                    updateUserCompanyPublicConfig(0);
                } else if (userCompanyBean.getIsPublic() == 0) {
                    updateUserCompanyPublicConfig(1);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // First load, using the userId extra read in getBundleExtras.
        getPersonalData(userId + "");
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_publish:
                Intent intent = new Intent(this, MyPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 0);//我发布的供求
                // The lists get MainApp.theApp.userId as a string, not the userId extra this page
                // loaded.
                bundle.putString("userId", MainApp.theApp.userId + "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_duijie://待对接
                Intent intent1 = new Intent(this, MyPublishActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from", 1);//待对接供求
                bundle1.putString("userId", MainApp.theApp.userId + "");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.tv_right://修改
                Intent intent3 = new Intent(this, CompanyListNewActivity.class);
                // The inline note on the next line gives 2 as the seller type.
                intent3.putExtra("from", 1);
                intent3.putExtra("userType", 2);//1是采购，2销售
                startActivity(intent3);
                break;
            case R.id.rl_info:
                // Returning here leaves processClick without opening the detail page until company
                // data exists.
                if (userCompanyBean == null) return;
                Intent intent2 = new Intent(this, CompanyDetailActivity.class);
                intent2.putExtra("companyId", userCompanyBean.getCompanyKey());
                startActivity(intent2);
                break;
            case R.id.tv_card://电子名片
                Intent intent4 = new Intent(this, ElectronicCardActivity.class);
                intent4.putExtra("userId", MainApp.theApp.userId);
                startActivity(intent4);
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_phone://打电话
                if (userCompanyBean == null) return;
                // ACTION_DIAL only opens the dialer with the number filled in. The number comes
                // from the company record, not from the user phone shown in tv_phone.
                Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userCompanyBean.getUserPhone()));
                startActivity(intent5);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * The parameter hides the userId field; callers pass the field's value as a string.
     */
    private void getPersonalData(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The response JSON carries user, identityCertification and userCompanyInfo as nested
        // strings, plus the hasUserCompany boolean.
        mHttpUtils.doGet("https://www.service.example/s/api/personalCenter/getPersonalData", params,
                CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void onSuccess(String result, String msg) {
                        // The progress dialog is closed first on both success and failure.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(result);

                            // optString gives an empty string when a key is missing, so a missing
                            // section falls into the empty-string branches below.
                            String user = json.optString("user");
                            String identityCertification = json.optString("identityCertification");
                            String userCompanyInfo = json.optString("userCompanyInfo");
                            // A missing key reads as false, which is shown as no linked company.
                            hasUserCompany = json.optBoolean("hasUserCompany");
                            // Both values are saved before any parsing, so the preferences are
                            // updated even if building the views below throws.
                            MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(hasUserCompany);
                            MainApp.theApp.mSharedPreferencesUtil.saveCompanyInfo(userCompanyInfo);
                            UserBean userBean = FastJsonTools.getJson(user, UserBean.class);
                            if (userBean != null) {
                                tv_phone.setText(userBean.getPhone());
                            }
                            // An empty string shows the unverified label, and a non-empty string
                            // that fails to parse leaves the name text unchanged.
                            if (StringUtils.isEmpty(identityCertification)) {
                                tv_name.setText("未实名认证");
                            } else {
                                identityCert = FastJsonTools.getJson(identityCertification, IdentityCertification.class);
                                if (identityCert != null) {
                                    // Only the status "ic_pass" counts as verified; any other
                                    // status, including null, gets the unverified suffix.
                                    if ("ic_pass".equals(identityCert.getStatus())) {
                                        tv_name.setText(identityCert.getTrueName() + "（已认证）");
                                    } else {
                                        tv_name.setText(identityCert.getTrueName() + "（未认证）");
                                    }
                                }
                            }
                            if (!hasUserCompany) {
                                tv_usertype.setText("未关联企业");
                                tv_company_name.setText("未关联企业");
                            } else {
                                // Parsed only when the server reports a linked company; on a false
                                // flag the bean is not reassigned.
                                userCompanyBean = FastJsonTools.getJson(userCompanyInfo, UserCompanyBean.class);
                                if (userCompanyBean != null) {
                                    tv_company_name.setText(userCompanyBean.getCompanyName());
                                    // Type 1 is shown as buyer; every other value is shown as
                                    // seller.
                                    if (userCompanyBean.getUserType() == 1) {
                                        tv_usertype.setText("采购/需方");
                                    } else {
                                        tv_usertype.setText("销售/供方");
                                    }
                                    // A flag of 1 shows the public title and a checked switch; any
                                    // other value shows hidden and unchecked.
                                    if (userCompanyBean.getIsPublic() == 1) {
                                        tv_title.setText("企业信息（公开）");
                                        sc_open.setChecked(true);
                                    } else {
                                        tv_title.setText("企业信息（隐藏）");
                                        sc_open.setChecked(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is only printed, and views set before the failing step
                            // keep their new text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errno, String strMsg) {
                        // A failed load changes no views, so the page keeps what it showed before.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Asks the server to set the company's visibility flag (1 public, 0 hidden) for the logged-in
     * user, then mirrors the new value into the switch, the title and userCompanyBean. A failed
     * request leaves the cached flag unchanged and puts the switch, which toggled itself on the
     * tap, back to it.
     */
    private void updateUserCompanyPublicConfig(int isPublic) {
        // The raw Map holds string values only, since both parameters are turned into strings.
        Map map = new HashMap<>();
        map.put("userId", MainApp.theApp.userId + "");
        map.put("isPublic", isPublic + "");//公开1，隐藏0
        mHttpUtils.doPost("https://www.service.example/s/api/userCompany/updateUserCompanyPublicConfig",
                map, CacheMode.DEFAULT, true, new HttpCallBack() {
                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void onSuccess(String result, String msg) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // isPublic is the value captured from the call, so the view reflects what
                        // was requested. For example, a request of 0 sets the switch off, shows
                        // the hidden title and stores 0 in the bean.
                        if (isPublic == 0) {
                            sc_open.setChecked(false);
                            tv_title.setText("企业信息（隐藏）");
                            userCompanyBean.setIsPublic(0);
                        } else if (isPublic == 1) {
                            sc_open.setChecked(true);
                            tv_title.setText("企业信息（公开）");
                            userCompanyBean.setIsPublic(1);
                        }
                    }

                    @Override
                    public void onFail(int errno, String strMsg) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Resets the switch from the bean's unchanged flag. For example, if the
                        // stored flag is 1 and a hide request fails, the switch is checked again.
                        sc_open.setChecked(userCompanyBean.getIsPublic() == 1);
                    }
                });
    }
}
