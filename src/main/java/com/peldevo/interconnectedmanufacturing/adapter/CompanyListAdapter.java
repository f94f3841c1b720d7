/*
 * Binds QComPanyBean records to rows of a company list. The company name is set as-is, and six
 * other fields each get a fixed Chinese label before being set on their TextViews. The
 * CommonAdapter base calls convert once per bound row.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.QComPanyBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CompanyListAdapter extends CommonAdapter<QComPanyBean> {
    public CompanyListAdapter(RecyclerView recyclerView, int layoutId, List<QComPanyBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, QComPanyBean companyBean, int position) {
        TextView name = holder.getView(R.id.tv_name);
        TextView code = holder.getView(R.id.tv_creditCode);
        TextView time = holder.getView(R.id.tv_time);
        TextView price = holder.getView(R.id.tv_reg_price);
        TextView ind = holder.getView(R.id.tv_industry);
        TextView aera = holder.getView(R.id.tv_area);
        TextView pro = holder.getView(R.id.tv_products);

        name.setText(companyBean.getCompanyName());
        // Values are joined by plain string concatenation, so a null value appears as the text
        // "null" after the label.
        code.setText("信用代码： " + companyBean.getCreditCode());
        time.setText("成立时间： " + companyBean.getIssueTime());
        price.setText("注册资金： " + companyBean.getRegMoney());
        ind.setText("所属行业： " + companyBean.getIndustryName());
        // Region is shown as province and area joined by a hyphen, e.g. province "A" and area "B"
        // give "所属区域： A-B".
        aera.setText("所属区域： " + companyBean.getProvinceName() + "-" + companyBean.getAreaName());
        pro.setText("产品信息： " + companyBean.getProduct());
    }
}
