/*
 * Shows the signed-in user's personal center. It has a set of rows and icons that open other
 * screens, plus profile, verification status, balance, VIP rank, a task count, an invite reward
 * and an activity banner, all filled from two server requests. initViews binds the views,
 * initListener points their clicks at this fragment, and processClick sends each tapped view id to
 * its screen. Each onResume with a positive user id runs both requests again, so the page
 * refreshes whenever the user returns to it. The personal data reply fills userCompanyBean and
 * intention, which the publish and balance taps read, so those taps act differently until it
 * arrives.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.AccountManageActivity;
import com.peldevo.interconnectedmanufacturing.activity.ElectronicCardActivity;
import com.peldevo.interconnectedmanufacturing.activity.FileListActivity;
import com.peldevo.interconnectedmanufacturing.activity.InviteFriendActivity;
import com.peldevo.interconnectedmanufacturing.activity.MemberCenterActivity;
import com.peldevo.interconnectedmanufacturing.activity.ModifyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.MoneyAccountActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyCollectionActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyCooperationActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyPublishActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyTaskActivity;
import com.peldevo.interconnectedmanufacturing.activity.PersonAuthActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.WebViewActivity;
import com.peldevo.interconnectedmanufacturing.base.BaseFragment;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.ActivityBean;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.Intention;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.model.UserVipInfo;
import com.peldevo.interconnectedmanufacturing.utils.WXUtils;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的
 */
public class FragmentMine extends BaseFragment {
    /**
     * Clickable rows of the page. ll_withdraw opens the account management screen and ll_duijie
     * opens the cooperation screen.
     */
    private LinearLayout ll_my_task, ll_modify, ll_person_auth, ll_company_auth, ll_money, ll_publish, ll_duijie, ll_collection, ll_withdraw, ll_file, ll_card;
    private RelativeLayout rl_invite;
    /**
     * Labels written by getPersonalData. tv_name is set only when both a certification record and
     * a user record parse, so otherwise it keeps its earlier text.
     */
    private TextView tv_name, tv_person_status, tv_company_status, tv_momey, tv_redpackage, tv_taskcount;
    private ImageView iv_photo, iv_vip, iv_service;
    private BGABanner banner;

    /**
     * Company info from the last personal data reply. While it is null, the publish screen gets
     * neither a userType nor a from extra.
     */
    private UserCompanyBean userCompanyBean;
    private UserVipInfo userVipInfo;
    private IdentityCertification identityCert;
    /**
     * Backing list for the banner. It is refilled in place on each successful activity fetch, so
     * the click delegate's position lookups read the items last passed to setData.
     */
    private ArrayList<ActivityBean> acList = new ArrayList<>();

    private boolean firstInvite;
    /**
     * Number of tasks the user can still do, taken from the last personal data reply and shown in
     * tv_taskcount.
     */
    private int undoTaskNum;
    /**
     * Balance data from the personal data reply. While it is null, taps on the balance row are
     * ignored.
     */
    Intention intention;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    protected void initViews() {
        ll_modify = findView(R.id.ll_modify);
        ll_person_auth = findView(R.id.ll_person_auth);
        ll_company_auth = findView(R.id.ll_company_auth);
        ll_money = findView(R.id.ll_money);
        ll_publish = findView(R.id.ll_publish);
        ll_duijie = findView(R.id.ll_duijie);
        ll_collection = findView(R.id.ll_collection);
        ll_withdraw = findView(R.id.ll_withdraw);
        rl_invite = findView(R.id.rl_invite);
        iv_photo = findView(R.id.iv_photo);
        tv_name = findView(R.id.tv_name);
        tv_person_status = findView(R.id.tv_person_status);
        tv_company_status = findView(R.id.tv_company_status);
        tv_momey = findView(R.id.tv_momey);
        ll_file = findView(R.id.ll_file);
        iv_vip = findView(R.id.iv_vip);
        iv_service = findView(R.id.iv_service);
        ll_my_task = findView(R.id.ll_my_task);
        tv_taskcount = findView(R.id.tv_taskcount);
        tv_redpackage = findView(R.id.tv_redpackage);
        banner = findView(R.id.banner);
        ll_card = findView(R.id.ll_card);
    }

    @Override
    protected void initListener() {
        ll_modify.setOnClickListener(this);
        ll_company_auth.setOnClickListener(this);
        ll_person_auth.setOnClickListener(this);
        ll_money.setOnClickListener(this);
        ll_publish.setOnClickListener(this);
        ll_duijie.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        ll_file.setOnClickListener(this);
        iv_service.setOnClickListener(this);
        iv_vip.setOnClickListener(this);
        ll_my_task.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        ll_card.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are skipped when userId is not positive, and the page keeps whatever it
        // last showed.
        if (MainApp.theApp.userId > 0) {
            getPersonalData();
            getACList();
        }
    }

    @Override
    protected void processClick(View view) {
        // Each case maps a tapped view id to the screen it opens. Ids that are not listed do
        // nothing.
        switch (view.getId()) {
            case R.id.ll_modify:
                startActivity(new Intent(getActivity(), ModifyInfoActivity.class));
                break;
            case R.id.ll_person_auth:
                startActivity(new Intent(getActivity(), PersonAuthActivity.class));
                break;
            case R.id.ll_company_auth:
                Intent intent = new Intent(getActivity(), UserCompanyInfoActivity.class);
                // The company row and the card row pass the user id as an int extra. The publish
                // row passes it as a string.
                intent.putExtra("userId", MainApp.theApp.userId);
                startActivity(intent);
                break;
            case R.id.ll_money:
                // A tap here before personal data has loaded, or when the reply had no intention
                // section, returns without opening anything.
                if (intention == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), MoneyAccountActivity.class));
                break;
            case R.id.ll_publish:
                intent = new Intent(getActivity(), MyPublishActivity.class);
                Bundle bundle = new Bundle();
                // userType 1 sends from=0 and any other type sends from=1, so userType 2 gives
                // from=1. Without company data, only userId is put in the bundle.
                if (userCompanyBean != null) {
                    bundle.putInt("userType", userCompanyBean.getUserType());
                    if (userCompanyBean.getUserType() == 1) {
                        bundle.putInt("from", 0);
                    } else {
                        bundle.putInt("from", 1);
                    }
                }
                bundle.putString("userId", MainApp.theApp.userId + "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_duijie:
                startActivity(new Intent(getActivity(), MyCooperationActivity.class));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_withdraw:
                startActivity(new Intent(getActivity(), AccountManageActivity.class));
                break;
            case R.id.ll_file:
                startActivity(new Intent(getActivity(), FileListActivity.class));
                break;
            case R.id.iv_service:
                // The chat is opened through the QQ client's URI scheme only when that client is
                // installed. Otherwise a toast asks the user to install it.
                if (WXUtils.isQQClientAvailable(getActivity())) {
                    Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                    startActivity(qq);
                } else {
                    Toast.makeText(getActivity(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_vip:
                startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                break;
            case R.id.ll_my_task:
                startActivity(new Intent(getActivity(), MyTaskActivity.class));
                break;
            case R.id.rl_invite:
                Intent inviteIntent = new Intent(getActivity(), InviteFriendActivity.class);
                // Passes whatever the name view shows at tap time, which is empty if
                // personal data has not loaded yet.
                inviteIntent.putExtra("userName", tv_name.getText().toString());
                startActivity(inviteIntent);
                break;
            case R.id.ll_card:
                Intent cardIntent = new Intent(getActivity(), ElectronicCardActivity.class);
                cardIntent.putExtra("userId", MainApp.theApp.userId);
                startActivity(cardIntent);
                break;
        }
    }

    @Override
    protected void onErrorPagerClick() {

    }

    /**
     * Requests the personal center data for the current user id. On success it persists and parses
     * each section, fills the fields that later taps read, and updates every status text and image
     * on the page.
     */
    private void getPersonalData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MainApp.theApp.userId + "");
        HttpCallBack callBack = new HttpCallBack() {

            @Override
            public void onSuccess(String data, String msg) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // optString returns an empty string for a missing key, so a missing section
                    // reaches the parser as empty text rather than null. optBoolean and optInt
                    // likewise default to false and 0.
                    String user = obj.optString("user");
                    String idcert = obj.optString("identityCertification");
                    String company = obj.optString("userCompanyInfo");
                    String intentionStr = obj.optString("intention");
                    boolean hasRel = obj.optBoolean("hasUserCompany");
                    boolean isFirstInvite = obj.optBoolean("firstInvite");

                    // These are saved before any parsing, so the relation flag and raw company
                    // JSON are kept even if a later step throws.
                    MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(hasRel);
                    MainApp.theApp.mSharedPreferencesUtil.saveCompanyInfo(company);

                    // The company, intention and VIP fields are replaced on every reply, so a
                    // section missing from a later reply can turn an earlier value back to null.
                    final UserBean me = FastJsonTools.getJson(user, UserBean.class);
                    userCompanyBean = FastJsonTools.getJson(company, UserCompanyBean.class);
                    intention = FastJsonTools.getJson(intentionStr, Intention.class);
                    userVipInfo = FastJsonTools.getJson(obj.optString("userVipInfo"), UserVipInfo.class);
                    undoTaskNum = obj.optInt("undoTaskNum");
                    tv_taskcount.setText("剩余可做" + undoTaskNum + "个");
                    // The reward label depends only on firstInvite: true shows 100元, and false or
                    // missing shows 50元.
                    if (isFirstInvite) {
                        tv_redpackage.setText("100元");
                    } else {
                        tv_redpackage.setText("50元");
                    }

                    // The raw user JSON is saved and MainApp.theApp.user is replaced only when it
                    // parses. The avatar URL is the image base followed by the avatar path, with a
                    // default image as placeholder.
                    if (me != null) {
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user);
                        MainApp.theApp.user = me;
                        ImageLoader.setCircleImageView(getActivity(), "https://www.factory-portal.example/image/" + me.getAvatar(), iv_photo, R.mipmap.pdefault);
                    }
                    if (userVipInfo != null) {
                        // Grade ids 0 to 7 each select the matching rank icon. Any other id leaves
                        // the icon as it was.
                        if (userVipInfo.getGradeId() == 0) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_0);
                        } else if (userVipInfo.getGradeId() == 1) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_1);
                        } else if (userVipInfo.getGradeId() == 2) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_2);
                        } else if (userVipInfo.getGradeId() == 3) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_3);
                        } else if (userVipInfo.getGradeId() == 4) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_4);
                        } else if (userVipInfo.getGradeId() == 5) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_5);
                        } else if (userVipInfo.getGradeId() == 6) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_6);
                        } else if (userVipInfo.getGradeId() == 7) {
                            iv_vip.setImageResource(R.mipmap.vip_rank_7);
                        }
                    }


                    // An empty certification section means the user is unverified, and tv_name is
                    // not updated in this branch.
                    if (StringUtils.isEmpty(idcert)) {
                        tv_person_status.setText("未认证");
                    } else {
                        identityCert = FastJsonTools.getJson(idcert, IdentityCertification.class);
                        if (identityCert != null) {
                            if (me != null) {
                                // Shows the real name from the certification, falling back to the
                                // user's nickname when the real name is empty.
                                tv_name.setText(TextUtils.isEmpty(identityCert.getTrueName()) ? me.getNickName() : identityCert.getTrueName());
                            }
                            // Maps the certification status code to a label. Unsubmitted and any
                            // unrecognised code both show as unverified.
                            if ("ic_verify".equals(identityCert.getStatus())) {
                                //待审
                                tv_person_status.setText("审核中");
                            } else if ("ic_pass".equals(identityCert.getStatus())) {
                                //通过
                                tv_person_status.setText("已认证");
                            } else if ("ic_unsubmit".equals(identityCert.getStatus())) {
                                //未提交
                                tv_person_status.setText("未认证");
                            } else if ("ic_refuse".equals(identityCert.getStatus())) {
                                //被拒绝
                                tv_person_status.setText("被拒绝");
                            } else {
                                tv_person_status.setText("未认证");
                            }
                        }
                    }

                    // The relation label follows the hasUserCompany flag alone, not whether
                    // company info parsed.
                    if (hasRel) {
                        tv_company_status.setText("已关联");
                    } else {
                        tv_company_status.setText("未关联");
                    }

                    if (intention != null) {
                        // The balance shown is available funds plus available coupon funds, summed
                        // before formatting. For example, 10.5 and 2 are summed to 12.5, and
                        // NumberUtils formats that as the label before 元.
                        tv_momey.setText(NumberUtils.getDoubleDecimalValue(intention.getAvailable() + intention.getCouponAvaliable()) + "元");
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

        };
        // Sent as a GET whose only parameter is the user id.
        mHttpUtils.doGet("https://www.factory-portal.example/s/api/personalCenter/getPersonalData", map, CacheMode.DEFAULT, true, callBack);

    }

    /**
     * Loads up to six type-1 activities for the banner. On each success it installs a new adapter,
     * data set and click delegate.
     */
    private void getACList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        map.put("size", "6");
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                ArrayList<ActivityBean> lists = (ArrayList<ActivityBean>) FastJsonTools.getArrayJson(data, ActivityBean.class);
                // If parsing yields null, the previous items are kept, and the banner is rebuilt
                // from them.
                if (lists != null) {
                    acList.clear();
                    acList.addAll(lists);
                }
                banner.setAdapter(new BGABanner.Adapter<ImageView, ActivityBean>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ActivityBean model, int position) {
                        // Each banner item loads its logo from the image base followed by the
                        // activity's logo path.
                        ImageLoader.setImageViewByUrl(getActivity(), "https://www.factory-portal.example/image/" + model.getLogoImg(), itemView);
                    }
                });
                banner.setData(acList, null);
                banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        // Uses the tapped position to index acList, then opens the activity's H5
                        // page in the web view screen with from=1.
                        ActivityBean bean = acList.get(position);
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("url", bean.getH5Url());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void showLoadingDialog() {

            }
        };
        mHttpUtils.doGet("https://www.factory-portal.example/s/api/activity/list", map, CacheMode.DEFAULT, true, callBack);
    }
}
