/*
 * Shows the member center: a growth chart with join and current dates, the grade list, the count
 * of remaining tasks and the list of tasks in state 1. initData fires three GET requests keyed by
 * MainApp.theApp.userId, and each callback fills only its own lists and views, so they may finish
 * in any order. getData turns the growth entries into a float array of integral values and hands
 * it to showChartView, where the last value chooses one of three banner views. Tapping iv_yxj
 * opens an explanation image in a popup anchored below it.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.GradeAdapter;
import com.peldevo.interconnectedmanufacturing.adapter.UnDoTaskInfoAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.GradesBean;
import com.peldevo.interconnectedmanufacturing.model.GrowthBean;
import com.peldevo.interconnectedmanufacturing.model.TaskBean;
import com.peldevo.interconnectedmanufacturing.model.UserVipInfo;
import com.peldevo.interconnectedmanufacturing.ui.ChartView;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员中心.
 */

public class MemberCenterActivity extends BaseActivity {

    private View view_one, view_two, view_three;
    private TextView tv_start_time, tv_end_time, tv_undoCount;
    private ChartView chartView;
    private ListViewForScrollView lv_member, lv_task;
    private GradeAdapter gradeAdapter;
    /**
     * Refilled by getData; if the parser yields null, the previous contents are kept and used to
     * build the chart.
     */
    private ArrayList<GrowthBean> growthList = new ArrayList<>();
    private UserVipInfo userVipInfo;
    private ArrayList<GradesBean> gradesList = new ArrayList<>();
    /**
     * Holds only tasks whose state is 1; the adapter created in initViews reads from this list.
     */
    private ArrayList<TaskBean> unDoTaskList = new ArrayList<>();
    private UnDoTaskInfoAdapter unDoTaskInfoAdapter;
    private ImageView iv_yxj;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_member_center_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("会员中心");
        view_one = findView(R.id.view_one);
        view_two = findView(R.id.view_two);
        view_three = findView(R.id.view_three);
        tv_start_time = findView(R.id.tv_start_time);
        tv_end_time = findView(R.id.tv_end_time);
        tv_undoCount = findView(R.id.tv_undoCount);
        chartView = findView(R.id.chartView);
        lv_member = findView(R.id.lv_member);
        lv_task = findView(R.id.lv_task);
        iv_yxj = findView(R.id.iv_yxj);
        gradeAdapter = new GradeAdapter(this, R.layout.list_item_member, gradesList);
        lv_member.setAdapter(gradeAdapter);
        unDoTaskInfoAdapter = new UnDoTaskInfoAdapter(this, R.layout.list_item_txt_task, unDoTaskList);
        lv_task.setAdapter(unDoTaskInfoAdapter);
    }

    @Override
    protected void initListener() {
        iv_yxj.setOnClickListener(this);
        tv_undoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberCenterActivity.this, MyTaskActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The three requests are independent: none of them reads a list or view another one
        // writes.
        getData();
        undoTaskNum();
        getTaskInfo();

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yxj:
                showPop(1, iv_yxj);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Expects a non-empty array because it reads data[data.length - 1]; getData returns early when
     * there are no entries.
     */
    private void showChartView(float[] data, UserVipInfo userVipInfo) {
        // Only the last value picks the banner: 0 to 1000 shows view_one, above 1000 up to 2000
        // shows view_two, and anything higher or negative shows view_three; for example, a latest
        // integral of 1500 or exactly 2000 shows view_two.
        if (data[data.length - 1] >= 0 && data[data.length - 1] <= 1000) {
            view_one.setVisibility(View.VISIBLE);
            view_two.setVisibility(View.GONE);
            view_three.setVisibility(View.GONE);
        } else if (data[data.length - 1] > 1000 && data[data.length - 1] <= 2000) {
            view_one.setVisibility(View.GONE);
            view_two.setVisibility(View.VISIBLE);
            view_three.setVisibility(View.GONE);
        } else {
            view_one.setVisibility(View.GONE);
            view_two.setVisibility(View.GONE);
            view_three.setVisibility(View.VISIBLE);
        }
        chartView.setData(data, userVipInfo);
        chartView.fresh();
        chartView.showDetails();
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.factory-hub.example/s/api/personalCenter/getUserGrowth", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String vipInfo = jsonObject.optString("userVip");
                    String gList = jsonObject.optString("userGrowthList");
                    String gradeInfo = jsonObject.optString("grades");
                    userVipInfo = FastJsonTools.getJson(vipInfo, UserVipInfo.class);
                    ArrayList<GrowthBean> growthBeans = (ArrayList<GrowthBean>) FastJsonTools.getArrayJson(gList, GrowthBean.class);
                    if (growthBeans != null) {
                        growthList.clear();
                        growthList.addAll(growthBeans);
                    }

                    ArrayList<GradesBean> gradesBeans = (ArrayList<GradesBean>) FastJsonTools.getArrayJson(gradeInfo, GradesBean.class);
                    if (gradesBeans != null) {
                        gradesList.clear();
                        gradesList.addAll(gradesBeans);
                    }

                    // One chart point per growth entry, in response order, taken from its
                    // integral; three entries with integrals 100, 800 and 1200 give {100, 800,
                    // 1200}, so view_two is shown.
                    float[] data = new float[growthList.size()];
                    for (int i = 0; i < growthList.size(); i++) {
                        data[i] = growthList.get(i).getIntegral();
                    }
                    if (data.length == 0) {
                        // With no growth entries the chart and dates are left as they were; the
                        // grade list, changed above, is still refreshed.
                        gradeAdapter.notifyDataSetChanged();
                        return;
                    } else if (data.length == 1) {
                        tv_start_time.setText("新加入：" + TimeUtil.getDatebyLong(growthList.get(0).getLogTime(), "yyyy-MM-dd"));
                        tv_end_time.setText("当前：" + TimeUtil.getDatebyLong(growthList.get(0).getLogTime(), "yyyy-MM-dd"));
                    } else {
                        tv_start_time.setText("新加入：" + TimeUtil.getDatebyLong(growthList.get(0).getLogTime(), "yyyy-MM-dd"));
                        tv_end_time.setText("当前：" + TimeUtil.getDatebyLong(growthList.get(growthList.size() - 1).getLogTime(), "yyyy-MM-dd"));
                    }
                    showChartView(data, userVipInfo);
                    gradeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

    }

    private void undoTaskNum() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.factory-hub.example/s/api/task/undoTaskNum", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // The response body is placed into the label as received; a body of 3 reads
                // "剩余可做3个 >".
                tv_undoCount.setText("剩余可做" + result + "个 >");
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 获取未完成的任务列表数据
     */
    private void getTaskInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.factory-hub.example/s/api/task/myTaskInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String taskListInfo = jsonObject.optString("taskList");
                    // Only entries with state 1 are kept; if parsing yields null the old list
                    // stays, but the adapter is still notified.
                    ArrayList<TaskBean> data = (ArrayList<TaskBean>) FastJsonTools.
                            getArrayJson(taskListInfo, TaskBean.class);
                    ArrayList<TaskBean> tempList = new ArrayList<>();
                    if (data != null) {
                        for (TaskBean taskBean : data) {
                            if (taskBean.getState() == 1) {
                                tempList.add(taskBean);
                            }
                        }
                        unDoTaskList.clear();
                        unDoTaskList.addAll(tempList);
                    }
                    unDoTaskInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

    }

    /**
     * Reassigned on each showPop call; the image's click listener dismisses whichever window this
     * field holds at click time.
     */
    PopupWindow mPopWin;
    ImageView iv_pop;

    /**
     * Type 1 and type 2 choose between two explanation images; any other value leaves the image as
     * inflated from pop_img.
     */
    public void showPop(int type, View v) {
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_img, null);
        iv_pop = popView.findViewById(R.id.iv_pop);
        if (type == 1) {
            iv_pop.setImageResource(R.mipmap.explain_xqj);
        } else if (type == 2) {
            iv_pop.setImageResource(R.mipmap.explain_djq);

        }
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWin.dismiss();
            }
        });

        // 创建PopupWindow对象
        mPopWin = new PopupWindow(popView);

        // 设置弹窗的宽和高
        mPopWin.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWin.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The background drawable is set along with outside-touchable so touches outside can close
        // the popup while it stays non-focusable.
        mPopWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWin.setFocusable(false);
        mPopWin.setClippingEnabled(true);
        mPopWin.setOutsideTouchable(true);

        // The x offset is the negated x28 dimension, so the popup opens below the anchor and is
        // shifted left of its left edge by that amount.
        mPopWin.showAsDropDown(v, -(int) this.getResources().getDimension(R.dimen.x28), 0);
    }
}
