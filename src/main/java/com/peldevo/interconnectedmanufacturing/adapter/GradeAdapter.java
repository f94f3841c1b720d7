/*
 * Lists membership grades in an AbsListView, each row showing the grade name, its minimum points
 * and description, plus a tick or cross for whether the user's points reach that grade. The user's
 * points live in myValues, set through setMyValues, which redraws every row. Rows alternate
 * between two background colours by position.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.GradesBean;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.List;

public class GradeAdapter extends CommonAdapter<GradesBean> {

    public void setMyValues(float myValues) {
        this.myValues = myValues;
        notifyDataSetChanged();
    }

    /**
     * Stays 0 until setMyValues is called, so at first only grades with a minimum of 0 or less
     * show a tick.
     */
    private float myValues;

    public GradeAdapter(Context context, int layoutId, List<GradesBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GradesBean gradesBean, int position) {
        LinearLayout linearLayout = holder.getView(R.id.ll_item);
        TextView grade = holder.getView(R.id.tv_grade);
        TextView values = holder.getView(R.id.tv_values);
        TextView desc = holder.getView(R.id.tv_desc);
        ImageView imageView = holder.getView(R.id.iv_do);

        grade.setText(gradesBean.getName());
        values.setText(String.valueOf(gradesBean.getMinIntegral()));
        desc.setText(gradesBean.getDescription());

        // Reaching the minimum exactly counts, e.g. 100 points against a 100-point grade shows the
        // tick, and against a 150-point grade the cross.
        if (myValues >= gradesBean.getMinIntegral()) {
            imageView.setImageResource(R.mipmap.vip_correct);
        } else {
            imageView.setImageResource(R.mipmap.vip_wrong);
        }

        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_item0));
        } else {
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_item1));
        }

    }
}
