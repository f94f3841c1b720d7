/*
 * Shows a company's registration details fetched by the companyId extra. From here the user can
 * open RelCompanyActivity for the same company or, when opened with from equal to 1 or 2, continue
 * to CompleteInfoActivity with the loaded company, userType and from. getData posts the company
 * key, parses the reply into companyBean and fills every text view. The join action depends on
 * companyBean having been set by that callback.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack2;
import com.peldevo.interconnectedmanufacturing.model.QComPanyBean;
import com.peldevo.interconnectedmanufacturing.params.CompanyDetailParam;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;

public class CompanyDetailActivity extends BaseActivity {
    private String companyId;
    private ImageView iv_company;
    private RelativeLayout rl_info;
    private TextView tv_name;
    private TextView tv_create_time;
    private TextView tv_soc_code;//社会统一信用代码
    private TextView tv_reg_money;//注册资本
    private TextView tv_org;//组织机构代码
    private TextView tv_org_type;//公司类型
    private TextView tv_dengji;//登记机关
    private TextView tv_area;//企业总部所在地
    private TextView tv_industry;//所在行业
    private TextView tv_pay;//纳税人资质
    private TextView tv_invoice;//开票限制
    private TextView tv_company_info;//公司简介
    private TextView tv_product;//主营产品
    private TextView tv_state;//经营状态
    private TextView tv_company_person;//法人代表
    private TextView tv_zhuti;//企业主体类型
    private TextView tv_addr;
    private QComPanyBean companyBean;
    private int from;
    private int userType;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Values are read from the launching intent rather than the extras bundle; from and
        // userType default to 0 when absent.
        companyId=getIntent().getStringExtra("companyId");
        from=getIntent().getIntExtra("from",0);
        userType=getIntent().getIntExtra("userType",0);

    }


    @Override
    protected void initViews() {
        // 初始化顶部topbar
        initTopBar();
        tv_title.setText("企业信息");
        // The "加入" right action is offered only for from values 1 and 2; any other value hides it.
        if(from==1||from==2) {
            tv_right.setText("加入");
            tv_right.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_right.setVisibility(View.INVISIBLE);

        }
        iv_company=findView(R.id.iv_company);
        rl_info=findView(R.id.rl_info);
        tv_name=findView(R.id.tv_name);
        tv_create_time=findView(R.id.tv_create_time);
        tv_soc_code=findView(R.id.tv_soc_code);
        tv_reg_money=findView(R.id.tv_reg_money);
        tv_org=findView(R.id.tv_org);
        tv_org_type=findView(R.id.tv_org_type);
        tv_dengji=findView(R.id.tv_dengji);
        tv_area=findView(R.id.tv_area);
        tv_industry=findView(R.id.tv_industry);
        tv_pay=findView(R.id.tv_pay);
        tv_invoice=findView(R.id.tv_invoice);
        tv_company_info=findView(R.id.tv_company_info);
        tv_product=findView(R.id.tv_product);
        tv_state=findView(R.id.tv_state);
        tv_company_person=findView(R.id.tv_company_person);
        tv_zhuti=findView(R.id.tv_zhuti);
        tv_addr=findView(R.id.tv_addr);
    }

    @Override
    protected void initListener() {
        rl_info.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_info:
                Intent intent=new Intent(CompanyDetailActivity.this,RelCompanyActivity.class);
                intent.putExtra("companyId",companyId);
                startActivity(intent);
                break;
            case R.id.tv_right:
                // Ignores the join tap until getData has parsed a company, so CompleteInfoActivity
                // always receives a non-null company.
                if(companyBean==null)
                {
                    return;
                }
                Intent intent0=new Intent(CompanyDetailActivity.this, CompleteInfoActivity.class);
                intent0.putExtra("company",companyBean);
                intent0.putExtra("userType",userType);
                intent0.putExtra("from",from);
                startActivity(intent0);

                break;
        }
    }
    /**
     * Request body reused by getData; only the company key is set before it is serialized.
     */
    CompanyDetailParam param=new CompanyDetailParam();

    private void getData() {
        param.setCompanyKey(companyId);
        mHttpUtils.doJSONPost("https://api.factory.example/factory-server/company/v1/getCompanyDetail", FastJsonTools.toJson(param), CacheMode.DEFAULT, true, new HttpCallBack2() {
            @Override
            public void onSuccess(String json, String desc) {
                // When parsing yields null, all views keep their layout defaults.
                companyBean= FastJsonTools.getJson(json,QComPanyBean.class);
                if(companyBean!=null)
                {
                    tv_name.setText(companyBean.getCompanyName());
                    tv_create_time.setText(companyBean.getIssueTime());
                    tv_soc_code.setText(companyBean.getCreditCode());
                    tv_reg_money.setText(companyBean.getRegMoney());
                    tv_org.setText(companyBean.getCompanyCode());
                    tv_org_type.setText(companyBean.getCompanyType());
                    tv_dengji.setText(companyBean.getRegOrgName());
                    // Province and area are joined with a dash, e.g. a province "A" and area "B"
                    // display as "A-B".
                    tv_area.setText(companyBean.getProvinceName()+"-"+companyBean.getAreaName());
                    tv_industry.setText(companyBean.getIndustryName());
                    tv_pay.setText(companyBean.getPaycodeName());
                    tv_invoice.setText(companyBean.getInvoiceName());
                    tv_state.setText(companyBean.getBusinessStatus());
                    tv_company_info.setText(companyBean.getBussinessDes());
                    tv_product.setText(companyBean.getProduct());
                    tv_company_person.setText(companyBean.getFaRen());
                    tv_zhuti.setText(companyBean.getRegType());
                    tv_addr.setText(companyBean.getAddress());
                }
            }

            // No loading dialog is shown for this request.
            @Override
            public void showLoadingDialog() {

            }

            // Failures are silent; the screen simply stays unfilled.
            @Override
            public void onFail(String code, String msg) {

            }

        });

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.ac_company_detail_layout;
    }

    @Override
    protected void onErrorPageClick() {

    }
}
