/*
 * Shows a user's profile and linked-company details for the chat identity passed in the "userId"
 * extra, and links to related screens. Loading is a chain: initData calls getUser with that chat
 * id, whose success handler sets user, shows the avatar and the owner-only controls, then calls
 * getPersonalData with the numeric id, which fills name, phone and company fields and sets
 * userCompanyBean and hasUserCompany. The progress dialog shown by getUser's loading callback
 * stays up across both requests and is closed by whichever callback ends the chain. Click handlers
 * that need user or userCompanyBean return early until those responses arrive.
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
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    /**
     * Chat identity from the "userId" extra, not the numeric user id; getUser looks the user up by
     * it and the chat button passes it on unchanged.
     */
    private String easeId;

    private TextView tv_company_name;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_usertype;
    private LinearLayout ll_publish;
    private LinearLayout ll_duijie;
    private LinearLayout ll_open;

    private RelativeLayout rl_info;
    private SwitchCompat sc_open;
    private TextView tv_chat;
    private ImageView iv_photo;
    private TextView tv_card;
    /**
     * Set only when getPersonalData reports a linked company and parsing succeeds; while null, the
     * phone, company-detail and switch handlers do nothing. Its isPublic value is what the switch
     * is computed from and restored to.
     */
    private UserCompanyBean userCompanyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_user_company_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() rather than the extras argument; a missing extra leaves easeId
        // null, and getUser puts that null into its parameter map.
        easeId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initViews() {
        initTopBar();
        // Default title; getPersonalData replaces it with a public or hidden suffix once company
        // data arrives.
        tv_title.setText("企业信息");
        // Label only; getUser shows this button just when the viewed user is the logged-in user.
        tv_right.setText("修改");

        iv_photo = findView(R.id.iv_photo);
        tv_company_name = findView(R.id.tv_company_name);
        tv_name = findView(R.id.tv_name);
        tv_phone = findView(R.id.tv_phone);
        tv_usertype = findView(R.id.tv_usertype);
        ll_publish = findView(R.id.ll_publish);
        ll_duijie = findView(R.id.ll_duijie);
        rl_info = findView(R.id.rl_info);
        ll_open = findView(R.id.ll_open);
        sc_open = findView(R.id.sc_open);
        tv_chat = findView(R.id.tv_chat);
        tv_card = findView(R.id.tv_card);

    }

    @Override
    protected void initListener() {
        ll_publish.setOnClickListener(this);
        ll_duijie.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        // 切换公开状态，请求成功后再更新开关
        sc_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCompanyBean == null) return;
                // The switch has already toggled itself. The flag is sent as the opposite of the
                // current value; onSuccess confirms the switch and onFail puts it back. Any value
                // other than 0 or 1 sends nothing.
                if (userCompanyBean.getIsPublic() == 1) {
                    updateUserCompanyPublicConfig(0);
                } else if (userCompanyBean.getIsPublic() == 0) {
                    updateUserCompanyPublicConfig(1) ;
                }
            }
        });
    }

    /**
     * Parsed result of getUser, null until that response succeeds; processClick checks it before
     * using its id for the card and publish screens.
     */
    UserBean user;

    @Override
    protected void initData() {
        // Starts the two-request chain; getPersonalData is only ever called from getUser's success
        // handler.
        getUser(easeId);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_info:
                if (userCompanyBean == null) return;
                Intent i = new Intent(this, CompanyDetailActivity.class);
                i.putExtra("companyId", userCompanyBean.getCompanyKey());
                startActivity(i);
                break;
            case R.id.tv_card:
                if (user == null) return;
                Intent ic = new Intent(this, ElectronicCardActivity.class);
                ic.putExtra("userId", user.getId());
                startActivity(ic);
                break;
            case R.id.tv_chat:
                // Needs no loaded data because it passes easeId directly; getPersonalData hides
                // this button when viewing one's own profile.
                Intent it = new Intent(this, ChatActivity.class);
                it.putExtra("userId", easeId);
                startActivity(it);
                break;
            case R.id.ll_publish:
                if (user == null) return;
                //我的发布
                Intent intent = new Intent(this, MyPublishActivity.class);
                Bundle bundle = new Bundle();
                // Both ll_publish and ll_duijie open MyPublishActivity for the same user; they
                // differ only in "from", 0 here and 1 below.
                bundle.putInt("from", 0);
                bundle.putString("userId", "" + user.getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_duijie:
                if (user == null) return;
                Intent it1 = new Intent(this, MyPublishActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from", 1);
                bundle1.putString("userId", "" + user.getId());
                it1.putExtras(bundle1);
                startActivity(it1);
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // hasUserCompany stays false until getPersonalData succeeds, so a tap before that
                // response goes to SelectUserTypeActivity.
                if (!hasUserCompany) {
                    startActivity(new Intent(UserInfoActivity.this, SelectUserTypeActivity.class).putExtra
                            ("from", 1));
                } else {
                    Intent intent_u = new Intent(this, CompanyListNewActivity.class);
                    intent_u.putExtra("from", 1);
                    // The user type comes from the logged-in user's preferences, not from the
                    // profile shown.
                    intent_u.putExtra("userType", MainApp.theApp.mSharedPreferencesUtil.getUserType());
                    startActivity(intent_u);
                }
                break;
            case R.id.tv_phone:
                if (userCompanyBean == null) return;
                //联系电话
                Intent iphone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userCompanyBean
                        .getUserPhone()));
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(iphone);
                break;
        }
    }

    private IdentityCertification identityCert;
    boolean hasUserCompany;

    /**
     * Fetches profile data by numeric id and fills the views. Its showLoadingDialog does nothing
     * because the dialog from getUser is still showing; both of its callbacks close it.
     */
    private void getPersonalData(final int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + userId);
        mHttpUtils.doGet("https://www.app-host.example/s/api/personalCenter/getPersonalData", params, CacheMode.DEFAULT, true, new HttpCallBack() {


            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String body, String msg) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(body);
                    String user = json.optString("user");
                    String identityCertification = json.optString("identityCertification");
                    String userCompany = json.optString("userCompanyInfo");
                    // optBoolean yields false when the key is missing or not a boolean, so an
                    // absent flag means no linked company.
                    hasUserCompany = json.optBoolean("hasUserCompany");
                    // Only for one's own profile are the link flag and company JSON cached in
                    // preferences; the chat button is hidden for oneself and shown for anyone
                    // else.
                    if (MainApp.theApp.userId == userId) {
                        MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(hasUserCompany);
                        MainApp.theApp.mSharedPreferencesUtil.saveCompanyInfo(userCompany);
                        tv_chat.setVisibility(View.GONE);
                    } else {
                        tv_chat.setVisibility(View.VISIBLE);
                    }
                    UserBean userBean = FastJsonTools.getJson(user, UserBean.class);
                    if (userBean != null) {
                        tv_phone.setText(userBean.getPhone());
                    }
                    // optString gives an empty string for a missing key, so an absent
                    // certification shows the unverified label.
                    if (StringUtils.isEmpty(identityCertification)) {
                        tv_name.setText("未实名认证");
                    } else {
                        identityCert = FastJsonTools.getJson(identityCertification, IdentityCertification.class);
                        if (identityCert != null) {
                            tv_name.setText(identityCert.getTrueName() + "（已认证）");
                        }
                    }
                    if (!hasUserCompany) {
                        tv_usertype.setText("未关联企业");
                        tv_company_name.setText("未关联企业");
                    } else {
                        // If parsing returns null, the company fields, title and switch keep their
                        // earlier state.
                        userCompanyBean = FastJsonTools.getJson(userCompany, UserCompanyBean.class);
                        if (userCompanyBean != null) {
                            tv_company_name.setText(userCompanyBean.getCompanyName());
                            // A userType of 1 shows purchasing; any other value, including 0,
                            // shows supply.
                            if (userCompanyBean.getUserType() == 1) {
                                tv_usertype.setText("采购");
                            } else {
                                tv_usertype.setText("供应");
                            }
                            // Only isPublic 1 counts as public; any other value shows the hidden
                            // title and unchecks the switch.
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
                    // A parse error stops filling partway; views already set keep their new text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the views keep their layout text; only the dialog is closed.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * First step of the chain: resolves the chat id to a UserBean, then hands its numeric id to
     * getPersonalData.
     */
    private void getUser(String easeId) {
        Map<String, String> params = new HashMap<>();
        params.put("easeId", easeId);
        mHttpUtils.doGet("https://www.app-host.example/s/api/user/getUserByEaseId", params, CacheMode.DEFAULT, true
                , new HttpCallBack() {


                    @Override
                    public void showLoadingDialog() {
                        // The only place this class shows the dialog; it remains open until
                        // getPersonalData's callbacks or the null and failure paths here close it.
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String body, String msg) {
                        user = FastJsonTools.getJson(body, UserBean.class);
                        // When parsing gives null, getPersonalData is never called, so the
                        // progress dialog is dismissed here.
                        if (user == null && progressDialog.isShowing()) progressDialog.dismiss();
                        if (user != null) {
                            // The edit button and the public-switch row appear only when the
                            // viewed user is the logged-in user.
                            if (user.getId() == MainApp.theApp.userId) {
                                tv_right.setVisibility(View.VISIBLE);
                                ll_open.setVisibility(View.VISIBLE);
                            } else {
                                tv_right.setVisibility(View.GONE);
                                ll_open.setVisibility(View.GONE);
                            }
                            // Avatar URL is the fixed image base with the avatar path appended.
                            ImageLoader.setImageViewByUrl(UserInfoActivity.this, "https://www.app-host.example/app-image/" + user.getAvatar(),
                                    iv_photo);
                            getPersonalData(user.getId());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Failure here ends the chain, so getPersonalData is not called.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
    }

    /**
     * Posts the visibility flag for the logged-in user, not the viewed one; the switch row is
     * visible only on one's own profile, where the two match.
     */
    private void updateUserCompanyPublicConfig(final int isPublic) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + MainApp.theApp.userId);
        params.put("isPublic", "" + isPublic);
        mHttpUtils.doPost("https://www.app-host.example/s/api/userCompany/updateUserCompanyPublicConfig", params, CacheMode.DEFAULT, true,
                new HttpCallBack() {


                    @Override
                    public void showLoadingDialog() {
                    }

                    @Override
                    public void onSuccess(String body, String msg) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Switch, title and userCompanyBean are updated together, so the next
                        // click computes the opposite from the new value.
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
                    public void onFail(int code, String message) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Puts the switch back to the stored value, undoing the toggle the tap
                        // already made.
                        sc_open.setChecked(userCompanyBean.getIsPublic() == 1);
                    }
                });
    }

    @Override
    protected void onErrorPageClick() {

    }
}
