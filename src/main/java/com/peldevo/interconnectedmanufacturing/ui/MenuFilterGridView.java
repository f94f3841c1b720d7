/*
 * Builds a white filter panel of four single-choice text grids (authentication type, industry,
 * payment method, invoice type) with reset and confirm buttons. The grids start empty. Callers
 * fill each one through its set…GridData method, and the getters hand out the grids themselves.
 * Button taps become OnFilterDoneListener.onFilterDone calls carrying code 1 and a flag string,
 * "0" for reset and "1" for confirm.
 */
package com.peldevo.interconnectedmanufacturing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.util.CommonUtil;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.peldevo.interconnectedmanufacturing.R;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.List;

/**
 * 菜单筛选类，包含GridView
 */
public class MenuFilterGridView extends LinearLayout implements View.OnClickListener {
    //认证类型
    GridViewForScrollView gv_auth;
    //所属行业
    GridViewForScrollView gv_industry;
    //支持支付方式
    GridViewForScrollView gv_pay;
    //支持开发票类型
    GridViewForScrollView gv_invoice;
    //重置按钮
    Button bt_reset;
    //确认按钮
    Button bt_sure;
    //供应商认证类型
    private SimpleTextAdapter<String> mauAdapter;
    //所属行业
    private SimpleTextAdapter<String> mIndustryAdapter;
    //支持支付方式
    private SimpleTextAdapter<String> mPayAdapter;
    //支持开发票类型
    private SimpleTextAdapter<String> mInvoiceAdapter;
    /**
     * Optional; while it is unset, both buttons do nothing.
     */
    private OnFilterDoneListener onFilterDoneListener;

    public MenuFilterGridView(Context context) {
        this(context, null);
    }

    public MenuFilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must be inflated into this view before findViewById can find the grids, and the
     * adapters must be built before setAdapter. That is why the steps run in this order.
     */
    private void init(Context context) {
        inflate(context, R.layout.menu_filter_layout, this);
        setBackgroundResource(android.R.color.white);
        gv_auth = findViewById(R.id.gv_auth);
        gv_industry = findViewById(R.id.gv_industry);
        gv_pay = findViewById(R.id.gv_pay);
        gv_invoice = findViewById(R.id.gv_invoice);
        bt_reset = findViewById(R.id.bt_reset);
        bt_sure = findViewById(R.id.bt_sure);
        bt_reset.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        initAdapter(context);
        // getCheckedItemPosition, which reset relies on, reports a position only in a choice mode.
        // Single mode keeps at most one cell checked per grid.
        gv_auth.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_industry.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_pay.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_invoice.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_auth.setAdapter(mauAdapter);
        gv_industry.setAdapter(mIndustryAdapter);
        gv_pay.setAdapter(mPayAdapter);
        gv_invoice.setAdapter(mInvoiceAdapter);
    }

    private void initAdapter(final Context context) {
        // Every adapter starts with a null list and shows nothing until a setter fills it. All
        // four show their strings unchanged and style cells the same way.
        mauAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // Cells get 3dp of top and bottom padding, centred text, exactly two lines and the
                // selector background. setTextSize(float) reads its argument as sp, so the pixel
                // amount 30 goes through px2sp first.
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 30.0F));

            }
        };

        mIndustryAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 30.0F));

            }
        };

        mPayAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 30.0F));

            }
        };

        mInvoiceAdapter = new SimpleTextAdapter<String>(null, context) {
            @Override
            public String provideText(String string) {
                return string;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                checkedTextView.setGravity(Gravity.CENTER);
                checkedTextView.setLines(2);
                checkedTextView.setTextSize(DensityUtils.px2sp(context, 30.0F));

            }
        };
    }

    //设置认证类型
    public void setAuGridData(List<String> data) {
        // A list that CommonUtil.isEmpty rejects is ignored, so the grid keeps its earlier items
        // instead of being cleared. The three setters below follow the same rule.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mauAdapter.setList(data);
    }

    //设置所属行业
    public void setIndustryGridData(List<String> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mIndustryAdapter.setList(data);
    }

    //设置支持支付方式
    public void setPayGridData(List<String> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mPayAdapter.setList(data);
    }

    //设置支持开发票类型
    public void setInvoiceGridData(List<String> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mInvoiceAdapter.setList(data);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener. Other ids fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.bt_reset:
                //重置
                if (onFilterDoneListener != null) {
                    // An unchecked grid reports INVALID_POSITION, which is mapped to position 0.
                    int pos1 = gv_auth.getCheckedItemPosition();
                    pos1 = pos1 == GridView.INVALID_POSITION ? 0 : pos1;
                    int pos2 = gv_industry.getCheckedItemPosition();
                    pos2 = pos2 == GridView.INVALID_POSITION ? 0 : pos2;
                    int pos3 = gv_pay.getCheckedItemPosition();
                    pos3 = pos3 == GridView.INVALID_POSITION ? 0 : pos3;
                    int pos4 = gv_invoice.getCheckedItemPosition();
                    pos4 = pos4 == GridView.INVALID_POSITION ? 0 : pos4;
                    // Reset reports the current checks and does not clear them. The string joins
                    // the industry, pay and invoice positions, so industry 2, pay unchecked and
                    // invoice 1 give "2,0,1".
                    onFilterDoneListener.onFilterDone(1, "0", pos2 + "," + pos3 + "," + pos4);
                }
                break;
            case R.id.bt_sure:
                //确认
                if (onFilterDoneListener != null) {
                    // Confirm sends flag "1" with an empty string and reads no positions. The
                    // chosen cells can only be read from the grids, which the getters below
                    // expose.
                    onFilterDoneListener.onFilterDone(1, "1", "");
                }
                break;
            default:
                break;
        }
    }

    public void setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
    }

    /**
     * Return the live grids, so callers can read or change their checked cells directly.
     */
    public GridViewForScrollView getGv_auth() {
        return gv_auth;
    }

    public GridViewForScrollView getGv_industry() {
        return gv_industry;
    }

    public GridViewForScrollView getGv_pay() {
        return gv_pay;
    }

    public GridViewForScrollView getGv_invoice() {
        return gv_invoice;
    }
}
