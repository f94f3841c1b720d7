/*
 * Lists AddProductBean items in a RecyclerView, each row showing just the product name; the
 * CommonAdapter base handles inflation and holder reuse and calls convert once per bound row.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.AddProductBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AddProAdapter extends CommonAdapter<AddProductBean> {
    public AddProAdapter(RecyclerView recyclerView, int layoutId, List<AddProductBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AddProductBean addProductBean, int position) {
        // R.id.tv_name must exist in the layout passed as layoutId to the constructor.
        TextView name = holder.getView(R.id.tv_name);
        name.setText(addProductBean.getProName());
    }
}
