/*
 * Binds GuaranteeBean items to RecyclerView rows but fills in no fields, so every row shows its
 * layout exactly as inflated; the CommonAdapter base still handles inflation and reuse.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;

import com.peldevo.interconnectedmanufacturing.model.GuaranteeBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GuaListAdapter extends CommonAdapter<GuaranteeBean> {
    public GuaListAdapter(RecyclerView recyclerView, int layoutId, List<GuaranteeBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GuaranteeBean guaranteeBean, int position) {
    }
}
