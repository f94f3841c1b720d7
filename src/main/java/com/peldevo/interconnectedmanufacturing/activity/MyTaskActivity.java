/*
 * Shows the signed-in user's task progress and sends each tapped task to the screen where it can
 * be done. getTaskInfo fills the counter fields and the three task lists. The tab handlers in
 * processClick choose which list the single ListView shows and which reward numbers appear beside
 * it. flagBaseTask is shared state: both the item click handler and the network callback read it
 * to know which tab is active. getUserCertificationStatus and getPersonalData supply companyStatus
 * and userName, which only the item click handler reads.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainActivity;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.MyTaskInfoAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.TaskBean;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务
 */
public class MyTaskActivity extends BaseActivity {

    /**
     * Only the value 1 lets publish tasks open their publishing forms. It stays 0 until
     * getUserCertificationStatus answers, so earlier clicks go to the company screen instead.
     */
    private int companyStatus;//关联企业状态
    /**
     * Views for the three profile counters, the two tab headers with their task counts, the two
     * tabs themselves, and the earned and remaining values of the two reward kinds.
     */
    private TextView tv_use_date, tv_login_date, tv_invite_num, tv_base_task, tv_day_task, tv_base, tv_day, tv_net_values, tv_net_day_values, tv_djq, tv_day_djq;
    private ListViewForScrollView lv_task;
    /**
     * Selects the active tab: true means base tasks, false means daily tasks. It starts false,
     * matching the daily adapter attached in initViews.
     */
    private boolean flagBaseTask = false;
    /**
     * Holds every task from the last successful reply. The two lists below are split from it by
     * type and are the lists the adapters wrap, so they are cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<TaskBean> mytaskList = new ArrayList<TaskBean>();
    ArrayList<TaskBean> myBasetaskList = new ArrayList<TaskBean>();
    ArrayList<TaskBean> myDaytaskList = new ArrayList<TaskBean>();
    /**
     * Both adapters are built once over the split lists; switching tabs only swaps which one
     * lv_task uses.
     */
    private MyTaskInfoAdapter myTaskInfoAdapter, myDayTaskInfoAdapter;
    int registerDate;//使用天数
    int serialLoginDate;//连续登录天数
    int inviteNum;//已邀请好友数

    /**
     * Done and total task counts for each tab, shown as "done/total" in the tab headers.
     */
    int baseTaskNum;
    int baseTaskDoneNum;
    int dayTaskNum;
    int dayTaskDoneNum;

    /**
     * Reward amounts from the server. The base tab subtracts each "Get" value from its "All" value
     * to show what remains; the daily tab has no total.
     */
    int baseIntegralGet;
    int baseIntegralAll;
    int baseCouponGet;
    int baseCouponAll;
    int dayIntegralGet;
    int dayCouponGet;

    private View line_base, line_day;
    private ImageView iv_explain_djq, iv_explain_hlz;
    /**
     * Holds the most recently created popup. The image click listener dismisses whatever this
     * field points to at the moment of the click.
     */
    PopupWindow mPopWin;
    ImageView iv_pop;
    /**
     * Name passed to InviteFriendActivity; it stays null until getPersonalData succeeds.
     */
    private String userName;//用户名字

    @Override
    protected int getLayoutId() {
        return R.layout.ac_my_task_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void onErrorPageClick() {
    }

    @Override
    protected void initViews() {
        // initTopBar runs first because it supplies tv_title, which is set on the next line.
        initTopBar();
        tv_title.setText("我的任务");
        tv_use_date = findView(R.id.tv_use_date);
        tv_login_date = findView(R.id.tv_login_date);
        tv_invite_num = findView(R.id.tv_invite_num);
        tv_base_task = findView(R.id.tv_base_task);
        tv_day_task = findView(R.id.tv_day_task);

        tv_base = findView(R.id.tv_base);
        tv_day = findView(R.id.tv_day);
        tv_net_values = findView(R.id.tv_net_values);
        tv_net_day_values = findView(R.id.tv_net_day_values);
        tv_djq = findView(R.id.tv_djq);
        tv_day_djq = findView(R.id.tv_day_djq);

        line_base = findView(R.id.line_base);
        line_day = findView(R.id.line_day);

        lv_task = findView(R.id.lv_task);

        iv_explain_hlz = findView(R.id.iv_explain_hlz);
        iv_explain_djq = findView(R.id.iv_explain_djq);

        // Both adapters share one item layout and differ only in the list they read.
        myTaskInfoAdapter = new MyTaskInfoAdapter(MyTaskActivity.this, R.layout.list_item_txt_my_task, myBasetaskList);
        myDayTaskInfoAdapter = new MyTaskInfoAdapter(MyTaskActivity.this, R.layout.list_item_txt_my_task, myDaytaskList);
        // The daily adapter is attached first to match flagBaseTask starting false.
        lv_task.setAdapter(myDayTaskInfoAdapter);

        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the active tab's list, which is also the list behind the
                // adapter lv_task currently shows. The flag and the adapter must therefore be
                // switched together, or a click would read the wrong list.
                if (flagBaseTask) {
                    TaskBean myTask = myBasetaskList.get(position);
                    // Base tasks with state 2 ignore clicks; daily tasks open whatever their
                    // state.
                    if (myTask.getState() == 2) {//状态为2的任务不响应点击
                        return;
                    }
                    // Task codes not listed in this switch do nothing when tapped.
                    switch (myTask.getTaskCode()) {
                        case "base_invite"://邀请好友
                            Intent intent1 = new Intent(MyTaskActivity.this, InviteFriendActivity.class);
                            intent1.putExtra("userName", userName);
                            startActivity(intent1);
                            break;
                        case "base_intention_in"://充值意向币
                            Intent intent = new Intent(MyTaskActivity.this, RechargeActivity.class);
                            // Only the base recharge task passes this type extra; the daily
                            // recharge task opens the same screen without it.
                            intent.putExtra("type", "base_intention_in");
                            startActivity(intent);
                            break;
                        case "base_intention_out"://提现意向币
                            Intent intent2 = new Intent(MyTaskActivity.this, WithdrawalsActivity.class);
                            startActivity(intent2);
                            break;
                        case "base_chat"://聊天
                            Intent intentFriend = new Intent(MyTaskActivity.this, MainActivity.class);
                            // CLEAR_TOP brings back an existing MainActivity and removes the
                            // screens above it. The index extra picks which of its sections to
                            // show: 3 here, and 1 for the other MainActivity routes in this
                            // handler.
                            intentFriend.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentFriend.putExtra("index", 3);
                            startActivity(intentFriend);
                            break;
                        case "base_intention_use_connect"://使用意向币联系
                            Intent intentConnect = new Intent(MyTaskActivity.this, MainActivity.class);
                            intentConnect.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentConnect.putExtra("index", 1);
                            startActivity(intentConnect);
                            break;
                        case "base_share"://分享
                            Intent intentShare = new Intent(MyTaskActivity.this, MainActivity.class);
                            intentShare.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentShare.putExtra("index", 1);
                            startActivity(intentShare);
                            break;
                        case "base_intention_use_publish"://使用意向币发布
                            // Publishing needs a linked company. With companyStatus 1 the purchase
                            // form opens; otherwise a toast explains why and the company screen
                            // opens for the current user.
                            if (companyStatus == 1) {
                                Intent intentSupply = new Intent(MyTaskActivity.this, AddPurchaseActivity.class);
                                startActivity(intentSupply);
                            } else {
                                mToatUtils.showSingletonToast("发布需求需要先关联企业");
                                Intent intent3 = new Intent(MyTaskActivity.this, UserCompanyInfoActivity.class);
                                intent3.putExtra("userId", MainApp.theApp.userId);
                                startActivity(intent3);
                            }
                            break;
                        case "base_collection"://收藏
                            Intent intentCollection = new Intent(MyTaskActivity.this, MainActivity.class);
                            intentCollection.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentCollection.putExtra("index", 1);
                            startActivity(intentCollection);
                            break;
                        case "base_search_company"://搜索企业
                            Intent intentCompany = new Intent(MyTaskActivity.this, CompanyListNewActivity.class);
                            startActivity(intentCompany);
                            break;
                        case "base_personal_identification"://实名认证
                            Intent intentPserson = new Intent(MyTaskActivity.this, PersonAuthActivity.class);
                            startActivity(intentPserson);
                            break;
                        case "base_intention_account_bind"://绑定账号
                            Intent intentzfb = new Intent(MyTaskActivity.this, AccountManageActivity.class);
                            startActivity(intentzfb);
                            break;
                        case "base_search_trade"://浏览供需
                            Intent intentTrade = new Intent(MyTaskActivity.this, MainActivity.class);
                            intentTrade.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentTrade.putExtra("index", 1);
                            startActivity(intentTrade);
                            break;
                        case "base_upload_attachment"://上传附件
                            Intent intentAttach = new Intent(MyTaskActivity.this, FileListActivity.class);
                            startActivity(intentAttach);
                            break;
                    }
                } else {
                    // Daily tasks use their own "day_" codes, so base codes never match in this
                    // branch.
                    TaskBean myTask = myDaytaskList.get(position);
                    switch (myTask.getTaskCode()) {
                        case "day_invite"://邀请好友
                            Intent intent1 = new Intent(MyTaskActivity.this, InviteFriendActivity.class);
                            intent1.putExtra("userName", userName);
                            startActivity(intent1);
                            break;
                        case "day_intention_in"://充值意向币
                            Intent intent = new Intent(MyTaskActivity.this, RechargeActivity.class);
                            startActivity(intent);
                            break;
                        case "day_publish_supply"://发布供应
                            // Applies the same company check as the base publish task, but leads
                            // to the supply form instead of the purchase form.
                            if (companyStatus == 1) {
                                Intent intentSuppply = new Intent(MyTaskActivity.this, AddSupplyResourcesActivity.class);
                                startActivity(intentSuppply);
                            } else {
                                mToatUtils.showSingletonToast("发布需求需要先关联企业");
                                Intent intent3 = new Intent(MyTaskActivity.this, UserCompanyInfoActivity.class);
                                intent3.putExtra("userId", MainApp.theApp.userId);
                                startActivity(intent3);
                            }
                            break;
                        case "day_publish_demand"://发布需求
                            if (companyStatus == 1) {
                                Intent intentSupply = new Intent(MyTaskActivity.this, AddPurchaseActivity.class);
                                startActivity(intentSupply);
                            } else {
                                mToatUtils.showSingletonToast("发布需求需要先关联企业");
                                Intent intent3 = new Intent(MyTaskActivity.this, UserCompanyInfoActivity.class);
                                intent3.putExtra("userId", MainApp.theApp.userId);
                                startActivity(intent3);
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Taps on these four views are handled by processClick.
        tv_base.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        iv_explain_hlz.setOnClickListener(this);
        iv_explain_djq.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This request and those of onResume run without waiting on each other; clicks that need
        // companyStatus or userName may happen before they answer.
        getPersonalData();//请求用户数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Task data and the company status are reloaded on every resume so they reflect tasks
        // finished and a company linked on screens opened from here.
        getTaskInfo();
        getUserCertificationStatus();
    }

    @Override
    protected void processClick(View view) {
        // Each tab case updates, as one step, the flag, header colours, underline, attached
        // adapter and four reward texts. getTaskInfo repeats the same reward logic so that a reply
        // arriving later matches the tab then shown.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_base://基本任务
                flagBaseTask = true;
                tv_base.setTextColor(getResources().getColor(R.color.black_txt));
                tv_day.setTextColor(getResources().getColor(R.color.gray_txt));
                line_base.setVisibility(View.VISIBLE);
                line_day.setVisibility(View.GONE);
                lv_task.setAdapter(myTaskInfoAdapter);
                myTaskInfoAdapter.notifyDataSetChanged();
                tv_net_values.setText(String.valueOf(baseIntegralGet));
                // Remaining base reward is the total minus the earned amount. With baseIntegralAll
                // 50 and baseIntegralGet 20 the view shows 30; before any reply both fields are 0,
                // so it shows 0.
                tv_net_day_values.setText(String.valueOf(baseIntegralAll - baseIntegralGet));
                tv_djq.setText(String.valueOf(baseCouponGet));
                tv_day_djq.setText(String.valueOf(baseCouponAll - baseCouponGet));
                break;
            case R.id.tv_day://每日任务
                flagBaseTask = false;
                tv_base.setTextColor(getResources().getColor(R.color.gray_txt));
                tv_day.setTextColor(getResources().getColor(R.color.black_txt));
                line_base.setVisibility(View.GONE);
                line_day.setVisibility(View.VISIBLE);
                lv_task.setAdapter(myDayTaskInfoAdapter);
                myDayTaskInfoAdapter.notifyDataSetChanged();
                tv_net_values.setText(String.valueOf(dayIntegralGet));
                // Daily rewards have no total, so the remaining slots show the fixed text 无限
                // instead of a number.
                tv_net_day_values.setText("无限");
                tv_djq.setText(String.valueOf(dayCouponGet));
                tv_day_djq.setText("无限");
                break;
            case R.id.iv_explain_hlz://显示说明弹窗
                showPop(1, iv_explain_hlz);
                break;
            case R.id.iv_explain_djq://显示说明弹窗
                showPop(2, iv_explain_djq);
                break;

        }
    }

    private void getTaskInfo() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns userId into the string the parameter map needs.
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.manufacturer.example/s/api/task/myTaskInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 for a missing or non-numeric key, so an incomplete reply
                    // shows zeros instead of failing.
                    registerDate = jsonObject.optInt("registerDate");//使用天数
                    serialLoginDate = jsonObject.optInt("serialLoginDate");//连续登录天数
                    inviteNum = jsonObject.optInt("inviteNum");//已邀请好友数

                    baseTaskNum = jsonObject.optInt("baseTaskNum");
                    baseTaskDoneNum = jsonObject.optInt("baseTaskDoneNum");
                    dayTaskNum = jsonObject.optInt("dayTaskNum");
                    dayTaskDoneNum = jsonObject.optInt("dayTaskDoneNum");

                    baseIntegralGet = jsonObject.optInt("baseIntegralGet");
                    baseIntegralAll = jsonObject.optInt("baseIntegralAll");
                    baseCouponGet = jsonObject.optInt("baseCouponGet");
                    baseCouponAll = jsonObject.optInt("baseCouponAll");
                    dayIntegralGet = jsonObject.optInt("dayIntegralGet");
                    dayCouponGet = jsonObject.optInt("dayCouponGet");

                    tv_use_date.setText(registerDate + "天");
                    tv_login_date.setText(serialLoginDate + "天");
                    tv_invite_num.setText(inviteNum + "人");

                    // Header counts read as done over total, for example 3/8.
                    tv_base_task.setText(baseTaskDoneNum + "/" + baseTaskNum);
                    tv_day_task.setText(dayTaskDoneNum + "/" + dayTaskNum);

                    // The reward views are refreshed for whichever tab is active when the reply
                    // arrives.
                    if (flagBaseTask) {
                        tv_net_values.setText(String.valueOf(baseIntegralGet));
                        tv_net_day_values.setText(String.valueOf(baseIntegralAll - baseIntegralGet));
                        tv_djq.setText(String.valueOf(baseCouponGet));
                        tv_day_djq.setText(String.valueOf(baseCouponAll - baseCouponGet));
                    } else {
                        tv_net_values.setText(String.valueOf(dayIntegralGet));
                        tv_net_day_values.setText("无限");
                        tv_djq.setText(String.valueOf(dayCouponGet));
                        tv_day_djq.setText("无限");
                    }

                    String result = jsonObject.optString("taskList");
                    // If parsing gives null, the previous lists are kept unchanged and are only
                    // re-notified below.
                    ArrayList<TaskBean> temp = (ArrayList<TaskBean>) FastJsonTools.getArrayJson(result, TaskBean.class);

                    if (temp != null) {
                        mytaskList.clear();
                        myBasetaskList.clear();
                        myDaytaskList.clear();

                        mytaskList.addAll(temp);

                        // Type 1 goes to the base list and type 2 to the daily list. Any other
                        // type stays only in mytaskList and is never displayed.
                        for (TaskBean task : mytaskList) {
                            if (task.getType() == 1) {//基本任务
                                myBasetaskList.add(task);
                            } else if (task.getType() == 2) {//每日任务
                                myDaytaskList.add(task);
                            }
                        }
                    }

                    // Both adapters are notified because both lists may have changed, whichever
                    // tab is showing.
                    myTaskInfoAdapter.notifyDataSetChanged();
                    myDayTaskInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
            }

            // A failed task request changes nothing and shows no message.
            @Override
            public void onFail(int err_code, String errorMsg) {

            }
        });
    }


    /**
     * 获取用户认证状态
     */
    private void getUserCertificationStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.manufacturer.example/s/api/user/getUserCertificationStatus", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key gives 0, which the click handler treats as no linked company.
                    companyStatus = jsonObject.optInt("companyStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onFail(int err_code, String errorMsg) {
                // Unlike the other two requests, a failure here is shown to the user as a toast.
                mToatUtils.showSingletonToast(errorMsg);
            }
        });

    }

    /**
     * 显示说明图片弹窗
     */
    public void showPop(final int type, View mView) {
        // A new popup is built on every call. Type 1 shows one explanation image, type 2 the
        // other, and any other value leaves the image unset.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_img, null);
        iv_pop = popView.findViewById(R.id.iv_pop);
        if (type == 1) {
            iv_pop.setImageResource(R.mipmap.explain_hlz);
        } else if (type == 2) {
            iv_pop.setImageResource(R.mipmap.explain_djq);
        }
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image closes the popup.
                mPopWin.dismiss();
            }
        });

        mPopWin = new PopupWindow(popView);
        mPopWin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touch dismissal works together with a background drawable; a transparent one
        // keeps only the image visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWin.setBackgroundDrawable(dw);
        // The popup does not take focus, so key events keep going to the activity.
        mPopWin.setFocusable(false);
        mPopWin.setClippingEnabled(true);
        mPopWin.setOutsideTouchable(true);
        // Anchored below the tapped icon and shifted left by the x30 dimension.
        mPopWin.showAsDropDown(mView, -(int) getResources().getDimension(R.dimen.x30), 0);
    }

    /**
     * 获取用户数据
     */
    private void getPersonalData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.manufacturer.example/s/api/personalCenter/getPersonalData", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string for a missing key, and that empty string
                    // selects the nickname-only branch below.
                    String user = jsonObject.optString("user");
                    String identity = jsonObject.optString("identityCertification");//身份认证信息
                    UserBean data = FastJsonTools.getJson(user, UserBean.class);
                    // Without certification data, the nickname is used.
                    if (StringUtils.isEmpty(identity)) {//只有用户信息
                        userName = data.getNickName();
                    } else {//有身份认证信息
                        IdentityCertification identityCertification = FastJsonTools.getJson(identity, IdentityCertification.class);
                        if (identityCertification != null && data != null) {
                            // The real name is used when it is present. An empty real name falls
                            // back to the nickname, and if either object failed to parse, userName
                            // keeps its previous value.
                            userName = TextUtils.isEmpty(identityCertification.getTrueName()) ? data.getNickName() : identityCertification.getTrueName();
                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed, so userName may remain null and be passed on as
                    // null.
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
            }

            // Failure is silent and leaves userName unchanged.
            @Override
            public void onFail(int err_code, String errorMsg) {

            }
        });
    }

}
