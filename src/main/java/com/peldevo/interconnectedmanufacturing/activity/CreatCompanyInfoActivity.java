/*
 * Collects the details for a new company and passes them on to the product step. Three
 * single-choice grids (industry, payment, invoice) are filled from a dictionary request per type,
 * and each grid click stores that item's code and value in fields. Pickers for the founding date
 * and the province/city/county write their own fields, with city data loaded in the background
 * from an asset file. Pressing "next" checks the required inputs and sends an UpdateCompanyParam
 * to AddProductActivity. A separate path posts the user's company link to the server, and on
 * success saves local flags, broadcasts a refresh event and closes the company screens.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.SelectBean;
import com.peldevo.interconnectedmanufacturing.params.UpdateCompanyParam;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/***
 *  创建公司信息界面
 */
public class CreatCompanyInfoActivity extends BaseActivity {

    private TextView tv_industry_choose;
    private TextView tv_pay_choose;
    private TextView tv_invoice_choose;
    private TextView tv_date_choose;
    private GridViewForScrollView gv_pay;
    private GridViewForScrollView gv_invoice;
    private GridViewForScrollView gv_industry;
    /**
     * Each adapter shows only the display strings. Its item positions match the SelectBean list of
     * the same kind, which lets a click position be used to look up the code.
     */
    private SimpleTextAdapter<String> mIndustryAdapter;
    private SimpleTextAdapter<String> mPayAdapter;
    private SimpleTextAdapter<String> mInvoiceAdapter;
    /**
     * These hold the parsed dictionary entries. The grid click listeners index them by position,
     * so each one must stay in the same order as the strings given to its adapter.
     */
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();

    /**
     * These are written only by the grid click listeners and stay null until the user taps an
     * item. Submitting requires the pay and invoice codes but not the industry code.
     */
    private String industryCode, industryValue, payCode, payValue, invoiceCode, invoiceValue;

    private LinearLayout ll_invoice;
    private LinearLayout ll_industry;
    private LinearLayout ll_pay;
    private LinearLayout ll_time;
    private LinearLayout ll_address;

    private EditText et_company_name;
    private EditText et_reg_money;
    private EditText et_tel;
    private EditText et_email;
    private EditText et_company_code;
    private EditText et_business;
    private EditText et_web;
    private TextView tv_address_choose;
    private int userType;

    /**
     * These preset the address picker's selection and are overwritten by the names the user picks,
     * so reopening the picker starts from the last choice.
     */
    private String provinceName = "江苏省";
    private String cityName = "苏州市";
    private String townName = "太仓市";
    /**
     * Set by the date picker when a date is confirmed and also on every wheel move. It must be
     * non-empty before "next" is accepted.
     */
    private String createTimeStr;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_creat_company_info_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "userType" extra gives 0. The value is later copied into the parameter sent
        // onward.
        userType = getIntent().getIntExtra("userType", 0);
    }

    @Override
    protected void initViews() {
        // The city file is read off the main thread. The address picker uses whatever addressData
        // holds when it is opened, which is an empty list until this task has finished.
        AddressPickTask addressPickTask = new AddressPickTask(this);
        addressPickTask.execute();
        initTopBar();
        tv_title.setText("创建企业");
        tv_right.setText("下一步");
        et_company_name = findView(R.id.et_company_name);
        et_reg_money = findView(R.id.et_reg_money);
        et_tel = findView(R.id.et_tel);
        et_email = findView(R.id.et_email);
        et_company_code = findView(R.id.et_company_code);
        et_business = findView(R.id.et_business);
        tv_date_choose = findView(R.id.tv_date_choose);
        tv_address_choose = findView(R.id.tv_address_choose);
        tv_industry_choose = findView(R.id.tv_industry_choose);
        tv_pay_choose = findView(R.id.tv_pay_choose);
        tv_invoice_choose = findView(R.id.tv_invoice_choose);
        et_web = findView(R.id.et_web);
        ll_industry = findView(R.id.ll_industry);
        ll_pay = findView(R.id.ll_pay);
        ll_invoice = findView(R.id.ll_invoice);
        ll_address = findView(R.id.ll_address);
        ll_time = findView(R.id.ll_time);
        gv_industry = findView(R.id.gv_industry);
        // Single choice mode keeps at most one checked item per grid, so each grid's code and
        // value fields always describe one selection.
        gv_industry.setChoiceMode(GridViewForScrollView.CHOICE_MODE_SINGLE);
        gv_pay = findView(R.id.gv_pay);
        gv_pay.setChoiceMode(GridViewForScrollView.CHOICE_MODE_SINGLE);
        gv_invoice = findView(R.id.gv_invoice);
        gv_invoice.setChoiceMode(GridViewForScrollView.CHOICE_MODE_SINGLE);

        // The adapters must exist before the dictionary responses arrive, because each success
        // callback calls setList on them.
        initAdapter(this);
        gv_industry.setAdapter(mIndustryAdapter);
        gv_pay.setAdapter(mPayAdapter);
        gv_invoice.setAdapter(mInvoiceAdapter);
    }

    @Override
    protected void initListener() {
        ll_industry.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_address.setOnClickListener(this);

        gv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes industryList directly, which relies on the adapter strings
                // having been built from this same list in the same order.
                industryCode = industryList.get(position).getCode();
                industryValue = industryList.get(position).getValue();
                tv_industry_choose.setText(industryValue);
            }
        });

        gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payCode = payList.get(position).getCode();
                payValue = payList.get(position).getValue();
                tv_pay_choose.setText(payValue);
            }
        });

        gv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                invoiceCode = invoiceList.get(position).getCode();
                invoiceValue = invoiceList.get(position).getValue();
                tv_invoice_choose.setText(invoiceValue);
            }
        });
    }

    @Override
    protected void initData() {
        // Three independent requests are sent, and their responses may arrive in any order. Each
        // callback checks the type it was sent with to decide which list and adapter to fill.
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right://下一步
                // Checks run in a fixed order and stop at the first failure, so only one toast is
                // shown. For example, with a name present but the registered capital empty, only
                // the capital prompt appears.
                if (TextUtils.isEmpty(et_company_name.getText().toString())) {
                    mToatUtils.showSingletonToast("请填写企业名称");
                    return;
                } else if (TextUtils.isEmpty(et_reg_money.getText().toString())) {
                    mToatUtils.showSingletonToast("请填写注册资金");
                    return;
                } else if (TextUtils.isEmpty(et_tel.getText().toString())) {
                    mToatUtils.showSingletonToast("请填写企业联系方式");
                    return;
                } else if (TextUtils.isEmpty(et_email.getText().toString())) {
                    mToatUtils.showSingletonToast("请填写企业邮箱");
                    return;
                } else if (TextUtils.isEmpty(createTimeStr)) {
                    mToatUtils.showSingletonToast("请填写企业成立日期");
                    return;
                } else if (TextUtils.isEmpty(payCode)) {
                    mToatUtils.showSingletonToast("请选择支付方式");
                    return;
                } else if (TextUtils.isEmpty(invoiceCode)) {
                    mToatUtils.showSingletonToast("请选择发票要求");
                    return;
                }

                // The parameter gets the user id, the type, the name and the three dictionary
                // selections, with public visibility preset to 1. It is passed to the next screen
                // as an extra, so UpdateCompanyParam must be storable in an Intent.
                final UpdateCompanyParam updateCompanyParam = new UpdateCompanyParam();
                updateCompanyParam.setUserId(MainApp.theApp.userId);
                updateCompanyParam.setUserType(userType);
                updateCompanyParam.setCompanyName(et_company_name.getText().toString());
                updateCompanyParam.setIndustry(industryCode);
                updateCompanyParam.setIndustryName(industryValue);
                updateCompanyParam.setPaycode(payCode);
                updateCompanyParam.setPaycodeName(payValue);
                updateCompanyParam.setInvoice(invoiceCode);
                updateCompanyParam.setInvoiceName(invoiceValue);
                updateCompanyParam.setIsPublic(1);
                Intent intent = new Intent(this, AddProductActivity.class);
                intent.putExtra("updateCompanyParam", updateCompanyParam);
                startActivity(intent);

                break;
            case R.id.ll_industry://所属行业
                // Tapping a header row opens or closes its grid. Any visibility other than GONE,
                // including INVISIBLE, counts as open and is set to GONE.
                if (gv_industry.getVisibility() == View.GONE) {
                    gv_industry.setVisibility(View.VISIBLE);
                } else {
                    gv_industry.setVisibility(View.GONE);
                }

                break;
            case R.id.ll_time://成立日期
                onYearMonthDayPicker();
                break;
            case R.id.ll_pay://支付方式
                if (gv_pay.getVisibility() == View.GONE) {
                    gv_pay.setVisibility(View.VISIBLE);
                } else {
                    gv_pay.setVisibility(View.GONE);
                }

                break;
            case R.id.ll_invoice://支出发票
                if (gv_invoice.getVisibility() == View.GONE) {
                    gv_invoice.setVisibility(View.VISIBLE);
                } else {
                    gv_invoice.setVisibility(View.GONE);
                }

                break;
            case R.id.ll_address:
                onAddressPicker();
                break;

            default:
                break;
        }
    }

    private void initAdapter(final Context context) {
        // The adapters start with no data (null) and are filled later by setList. The industry
        // cells allow three lines and the other two allow two.
        mIndustryAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(3);
                // Converts 26 pixels to scaled pixels, which setTextSize expects by default, so
                // the text keeps the same pixel size on every screen density.
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 26));
            }

            @Override
            public String provideText(String string) {
                return string;
            }
        };

        mPayAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 26));
            }

            @Override
            public String provideText(String string) {
                return string;
            }
        };

        mInvoiceAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 26));
            }

            @Override
            public String provideText(String string) {
                return string;
            }
        };
    }

    private void getDictionariesByType(final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The type value passed to the request is also captured by the callback, so the response
        // is routed by what was requested rather than by anything in the data.
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/dictionaries/getDictionariesByType", map, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String data, String message) {
                if ("industry".equals(type)) {
                    // If parsing returns null, the previous list is kept and the adapter is
                    // rebuilt from it. A failed response therefore leaves the earlier choices
                    // visible instead of clearing them.
                    ArrayList<SelectBean> industryItmes = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(data, SelectBean.class);
                    if (industryItmes != null) {
                        industryList.clear();
                        industryList.addAll(industryItmes);
                    }

                    // The display strings are rebuilt from the whole list in iteration order,
                    // which keeps adapter position i matched to industryList entry i.
                    ArrayList<String> industryStrs = new ArrayList<>();
                    for (SelectBean selectBean : industryList) {
                        industryStrs.add(selectBean.getValue());
                    }
                    mIndustryAdapter.setList(industryStrs);
                } else if ("paycode".equals(type)) {
                    ArrayList<SelectBean> payItmes = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(data, SelectBean.class);
                    if (payItmes != null) {
                        payList.clear();
                        payList.addAll(payItmes);
                    }

                    ArrayList<String> payStrs = new ArrayList<>();
                    for (SelectBean selectBean : payList) {
                        payStrs.add(selectBean.getValue());
                    }
                    mPayAdapter.setList(payStrs);

                } else if ("invoice".equals(type)) {
                    ArrayList<SelectBean> invoiceItmes = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(data, SelectBean.class);
                    if (invoiceItmes != null) {
                        invoiceList.clear();
                        invoiceList.addAll(invoiceItmes);
                    }

                    ArrayList<String> invoiceStrs = new ArrayList<>();
                    for (SelectBean selectBean : invoiceList) {
                        invoiceStrs.add(selectBean.getValue());
                    }
                    mInvoiceAdapter.setList(invoiceStrs);
                }
            }


            @Override
            public void onFail(int errCode, String msg) {
                // A failure only shows the server message. The list and grid keep their earlier
                // contents, which is empty on the first load.
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    //修改公司信息
    private void updateUserCompany(final UpdateCompanyParam updateCompanyParam) {
        // Only userId and userType are posted here. The other parameter fields, including the
        // public flag set by showDialog, are not put in the request map.
        Map map = new HashMap();
        map.put("userId", "" + updateCompanyParam.getUserId());
        map.put("userType", "" + updateCompanyParam.getUserType());
        mHttpUtils.doPost("https://www.mfg-portal.example/s/api/userCompany/updateUserCompany2", map, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                // The progress dialog is shown before the request and dismissed in both onSuccess
                // and onFail, so it closes whatever the outcome.
                progressDialog.setTitleText("正在提交...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data, String message) {
                progressDialog.dismiss();
                // The "linked company" flag and the user type are saved locally before the refresh
                // event is posted. Subscribers reading preferences in response to the event
                // therefore see the new values.
                MainApp.theApp.mSharedPreferencesUtil.saveRelCompany(true);
                MainApp.theApp.mSharedPreferencesUtil.saveUserType(updateCompanyParam.getUserType());
                EventMessage eventMessage = new EventMessage();
                // Subscribers receive REFRESH_REL_COMPANY as the signal that the company state has
                // changed.
                eventMessage.setType(AppConfig.REFRESH_REL_COMPANY);//公司状态有变化
                EventBus.getDefault().post(eventMessage);
                // Closes the company detail and company list screens that may still be on the back
                // stack, then this screen, so the user does not go back into a stale company flow.
                ActivityManager.getActivityManager().finishActivity(CompanyDetailActivity.class);
                ActivityManager.getActivityManager().finishActivity(CompanyListNewActivity.class);
                finish();
            }


            @Override
            public void onFail(int errCode, String msg) {
                mToatUtils.showSingletonToast(msg);
                progressDialog.dismiss();
            }
        });
    }

    private void showDialog(final UpdateCompanyParam updateCompanyParam) {
        // The first callback is for the "公开" button and sets isPublic to 1. The second is for
        // "不公开" and sets it to 0. Both then send the same update request.
        MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "公开您的信息吗？", "公开", "不公开", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //公开
                updateCompanyParam.setIsPublic(1);
                updateUserCompany(updateCompanyParam);
                dialog.dismiss();

            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //不公开
                updateCompanyParam.setIsPublic(0);
                updateUserCompany(updateCompanyParam);
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * The picker is recreated on every open and reads addressData at that moment. Opening it
     * before AddressPickTask finishes gives a picker with no entries.
     */
    AddressPicker picker;
    ArrayList<Province> addressData = new ArrayList<>();

    public void onAddressPicker() {
        picker = new AddressPicker(this, addressData);
        // The three weights add up to 1.0, so the columns fill the picker's whole width.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);//省级、地级、县级 比例为2：3：3
        picker.setSelectedItem(provinceName, cityName, townName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                tv_address_choose.setText(provinceName + "-" + cityName + "-" + townName);
            }
        });
        picker.show();
    }

    public void onYearMonthDayPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so one is added. For example, January gives 0 + 1 = 1,
        // which matches the 1-based months in the picker ranges.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeEnd(2111, 12, 30);
        // A company may have been founded long before today, so the range starts at 1900-01-01;
        // today's date is only the preset. The end of the range is fixed at 2111-12-30.
        picker.setRangeStart(1900, 1, 1);
        // Opens on today's date, which lies inside the range set above.
        picker.setSelectedItem(year, month, day);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The date string is the picker's year, month and day strings joined by hyphens,
                // so its format follows the picker's own strings.
                createTimeStr = year + "-" + month + "-" + day;
                tv_date_choose.setText(createTimeStr);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel change rewrites createTimeStr from the wheel that moved plus the two
                // current selections. A date is therefore recorded even if the dialog is closed
                // without confirming. For example, scrolling only the year to 1998 gives "1998-" +
                // current month + "-" + current day.
                createTimeStr = year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
                picker.setTitleText(createTimeStr);
                tv_date_choose.setText(createTimeStr);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                createTimeStr = picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay();
                picker.setTitleText(createTimeStr);
                tv_date_choose.setText(createTimeStr);
            }

            @Override
            public void onDayWheeled(int index, String day) {
                createTimeStr = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day;
                picker.setTitleText(createTimeStr);
                tv_date_choose.setText(createTimeStr);
            }
        });
        picker.show();
    }

    /**
     * 城市数据异步加载类
     */
    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        /**
         * Holds the activity only to reach its assets from the background thread.
         */
        private Activity activity;

        public AddressPickTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            ArrayList<Province> data = new ArrayList<>();
            String json = "";
            try {
                json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // An empty result, such as after a read failure, leaves addressData unchanged.
            // Otherwise the first parsed province is removed before the rest replace addressData,
            // which happens on the main thread where the picker reads it.
            if (result.size() > 0) {
                result.remove(0);
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }
}
