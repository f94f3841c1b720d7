/*
 * Collects a company's industry, payment method and invoice requirement from three single-choice
 * grids, then hands them to the product step. An optional company from the intent presets the
 * selected codes and display names. initData sends three dictionary requests, and each reply fills
 * its own list and adapter, then checks the cell whose code matches the preset. Grid taps
 * overwrite that category's code and name pair, and the right title button requires all three
 * codes before it builds an UpdateCompanyParam and starts AddProductActivity with it. Tapping a
 * header row shows or hides its grid.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.QComPanyBean;
import com.peldevo.interconnectedmanufacturing.model.SelectBean;
import com.peldevo.interconnectedmanufacturing.params.UpdateCompanyParam;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善企业信息页面
 */
public class CompleteInfoActivity extends BaseActivity {

    /**
     * Copied unchanged into the parameter; 0 when the intent has no such extra.
     */
    private int userType;
    private QComPanyBean company;
    /**
     * industryCode, payCode and invoiceCode hold the chosen dictionary codes that processClick
     * checks for emptiness, while industryValue, payValue and invoiceValue hold the display names
     * sent alongside them.
     */
    private String industryCode;
    private LinearLayout ll_industry;
    private LinearLayout ll_pay;
    private LinearLayout ll_invoice;
    private GridViewForScrollView gv_industry;
    private GridViewForScrollView gv_pay;
    private GridViewForScrollView gv_invoice;
    private SimpleTextAdapter<String> mIndustryAdapter;
    private SimpleTextAdapter<String> mPayAdapter;
    private SimpleTextAdapter<String> mInvoiceAdapter;

    private String payCode;
    private String invoiceCode;
    /**
     * Dictionary entries in reply order. A grid position indexes the same entry here because each
     * adapter's text list is built from these lists in the same order.
     */
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();
    private String industryValue;
    private String payValue;
    private String invoiceValue;
    /**
     * Forwarded unchanged to AddProductActivity; 0 when absent.
     */
    private int from;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Null when the intent carries no such extra; the cast requires any value present to be a
        // QComPanyBean.
        company = (QComPanyBean) getIntent().getSerializableExtra("company");
        userType = getIntent().getIntExtra("userType", 0);
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_complete_info_layout;
    }

    @Override
    protected void initViews() {
        // Presetting from an existing company lets an already filled profile pass the checks in
        // processClick without new taps. The grids show the matching check only once the
        // dictionaries arrive, in onSuccess.
        if (null != company) {
            industryCode = company.getIndustry();
            payCode = company.getPaycode();
            invoiceCode = company.getInvoice();
            industryValue = company.getIndustryName();
            payValue = company.getPaycodeName();
            invoiceValue = company.getInvoiceName();
        }
        initTopBar();
        tv_title.setText("完善企业信息");
        tv_right.setText("下一步");
        ll_industry = findView(R.id.ll_industry);
        ll_pay = findView(R.id.ll_pay);
        ll_invoice = findView(R.id.ll_invoice);
        gv_industry = findView(R.id.gv_industry);
        // Single choice mode makes setItemChecked mark one cell per grid, so a tap replaces the
        // previous highlight.
        gv_industry.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_pay = findView(R.id.gv_pay);
        gv_pay.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_invoice = findView(R.id.gv_invoice);
        gv_invoice.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // The adapters must exist before setAdapter. They start with null data and receive their
        // text through setList when each dictionary reply comes in.
        initAdapter(CompleteInfoActivity.this);
        gv_industry.setAdapter(mIndustryAdapter);
        gv_pay.setAdapter(mPayAdapter);
        gv_invoice.setAdapter(mInvoiceAdapter);
    }

    @Override
    protected void initListener() {
        ll_industry.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        // The tapped position indexes industryList directly. This works because the adapter's
        // strings are rebuilt from industryList in the same order on every reply.
        gv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                industryCode = industryList.get(position).getCode();
                industryValue = industryList.get(position).getValue();
            }
        });
        gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payCode = payList.get(position).getCode();
                payValue = payList.get(position).getValue();
            }
        });
        gv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                invoiceCode = invoiceList.get(position).getCode();
                invoiceValue = invoiceList.get(position).getValue();
            }
        });

    }

    @Override
    protected void initData() {
        // Three independent requests whose replies may come back in any order. Each reply is
        // handled only by the branch for its own type in onSuccess.
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right: //下一步：进入添加产品页面
                // Checks run in the order industry, pay, invoice and return at the first empty
                // code, so only one toast appears per tap.
                if (TextUtils.isEmpty(industryCode)) {
                    mToatUtils.showSingletonToast("请选择行业");
                    return;
                }
                if (TextUtils.isEmpty(payCode)) {
                    mToatUtils.showSingletonToast("请选择支付方式");
                    return;
                }
                if (TextUtils.isEmpty(invoiceCode)) {
                    mToatUtils.showSingletonToast("请选择发票要求");
                    return;
                }
                final UpdateCompanyParam updateCompanyParam = new UpdateCompanyParam();
                updateCompanyParam.setUserId(MainApp.theApp.userId);
                // Without a company (see initViews) its name and key stay unset.
                if (null != company) {
                    updateCompanyParam.setCompanyName(company.getCompanyName());
                    updateCompanyParam.setCompanyKey(company.getCompanyKey());
                }
                updateCompanyParam.setIndustry(industryCode);
                updateCompanyParam.setIndustryName(industryValue);
                updateCompanyParam.setInvoice(invoiceCode);
                updateCompanyParam.setInvoiceName(invoiceValue);
                updateCompanyParam.setPaycode(payCode);
                updateCompanyParam.setPaycodeName(payValue);
                updateCompanyParam.setUserType(userType);
                // Every parameter built here is marked public with 1.
                updateCompanyParam.setIsPublic(1);
                Intent intent = new Intent(this, AddProductActivity.class);
                intent.putExtra("updateCompanyParam", updateCompanyParam);
                // Products come from the preset company and are null when none was passed.
                intent.putExtra("products", null != company ? company.getProduct() : null);
                intent.putExtra("from", from);
                startActivity(intent);
                break;
            case R.id.ll_industry:
                // GONE becomes VISIBLE; any other state, VISIBLE or INVISIBLE, becomes GONE. The
                // same toggle is used for the pay and invoice rows below.
                if (gv_industry.getVisibility() == View.GONE) {
                    gv_industry.setVisibility(View.VISIBLE);
                } else {
                    gv_industry.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_pay:
                if (gv_pay.getVisibility() == View.GONE) {
                    gv_pay.setVisibility(View.VISIBLE);
                } else {
                    gv_pay.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_invoice:
                if (gv_invoice.getVisibility() == View.GONE) {
                    gv_invoice.setVisibility(View.VISIBLE);
                } else {
                    gv_invoice.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The three adapters differ only in line count: industry cells reserve 3 lines, pay and
     * invoice cells 2. Each cell has 3 dp top and bottom padding, and its text size is 30 px
     * converted to sp for the current screen density. provideText returns each string unchanged
     * because the data are already display names.
     */
    private void initAdapter(final Context context) {
        mIndustryAdapter = new SimpleTextAdapter<String>(null, context) {

            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(3);
                v.setTextSize(DensityUtils.px2sp(context, 30));
            }

            @Override
            public String provideText(String string) {
                return string;
            }
        };

        mPayAdapter = new SimpleTextAdapter<String>(null, context) {

            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(2);
                v.setTextSize(DensityUtils.px2sp(context, 30));
            }

            @Override
            public String provideText(String string) {
                return string;
            }

        };

        mInvoiceAdapter = new SimpleTextAdapter<String>(null, context) {

            @Override
            protected void initCheckedTextView(FilterCheckedTextView v) {
                v.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                v.setBackgroundResource(R.drawable.selector_filter_grid);
                v.setGravity(Gravity.CENTER);
                v.setLines(2);
                v.setTextSize(DensityUtils.px2sp(context, 30));
            }

            @Override
            public String provideText(String string) {
                return string;
            }
        };
    }

    /**
     * 字典列表
     */
    private void getDictionariesByType(final String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        // One callback serves all three dictionaries and branches on the captured type string, so
        // the value of type decides which list, adapter and grid are updated.
        mHttpUtils.doGet("https://www.mfg-portal.example/s/api/dictionaries/getDictionariesByType", params, CacheMode.DEFAULT, true, new HttpCallBack() {

            // Left empty, so no loading dialog is shown from this callback.
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String message) {
                if ("industry".equals(type)) {
                    // When parsing yields null, the old entries are kept and the grid is rebuilt
                    // from them. A reply that fails to parse therefore leaves the previous choices
                    // in place instead of clearing them.
                    ArrayList<SelectBean> industries = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (industries != null) {
                        industryList.clear();
                        industryList.addAll(industries);
                    }
                    ArrayList<String> data = new ArrayList<String>();
                    for (SelectBean info : industryList) {
                        data.add(info.getValue());
                    }
                    mIndustryAdapter.setList(data);
                    // Re-checks the preset choice after the list is replaced. For example, with
                    // entries A, B, C and industryCode "B", position 1 (the second cell) is
                    // checked. An empty or unmatched code yields -1, which is passed on as it is.
                    gv_industry.setItemChecked(getIndustryPosition(industryCode), true);
                } else if ("paycode".equals(type)) {
                    ArrayList<SelectBean> pays = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (pays != null) {
                        payList.clear();
                        payList.addAll(pays);
                    }
                    ArrayList<String> data = new ArrayList<String>();
                    for (SelectBean info : payList) {
                        data.add(info.getValue());
                    }
                    mPayAdapter.setList(data);
                    // Same re-check for the payment grid, using payCode against payList.
                    gv_pay.setItemChecked(getPayPosition(payCode), true);
                } else if ("invoice".equals(type)) {
                    ArrayList<SelectBean> invoices = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (invoices != null) {
                        invoiceList.clear();
                        invoiceList.addAll(invoices);
                    }
                    ArrayList<String> data = new ArrayList<String>();
                    for (SelectBean info : invoiceList) {
                        data.add(info.getValue());
                    }
                    mInvoiceAdapter.setList(data);
                    // Same re-check for the invoice grid, using invoiceCode against invoiceList.
                    gv_invoice.setItemChecked(getInvoicePosition(invoiceCode), true);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure only the message is shown; the lists and grids keep whatever they
                // already held.
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * An empty or null code returns -1 before any scan. Otherwise this is a linear scan that
     * returns the first index whose code is equal, so duplicate codes resolve to the earliest
     * entry, and -1 means no match. getPayPosition and getInvoicePosition apply the same rule to
     * payList and invoiceList.
     */
    private int getIndustryPosition(String code) {
        if (StringUtils.isEmpty(code)) {
            return -1;
        }
        for (int index = 0; index < industryList.size(); index++) {
            if (code.equals(industryList.get(index).getCode())) {
                return index;
            }
        }
        return -1;
    }

    private int getPayPosition(String code) {
        if (StringUtils.isEmpty(code)) {
            return -1;
        }
        for (int index = 0; index < payList.size(); index++) {
            if (code.equals(payList.get(index).getCode())) {
                return index;
            }
        }
        return -1;
    }

    private int getInvoicePosition(String code) {
        if (StringUtils.isEmpty(code)) {
            return -1;
        }
        for (int index = 0; index < invoiceList.size(); index++) {
            if (code.equals(invoiceList.get(index).getCode())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Left empty, so a tap on the error page does nothing here.
     */
    @Override
    protected void onErrorPageClick() {

    }
}
