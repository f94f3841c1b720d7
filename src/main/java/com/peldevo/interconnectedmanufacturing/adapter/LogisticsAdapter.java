/*
 * Adapter for ExpressMessageBean items on the AbsListView CommonAdapter base. Its convert writes
 * nothing, so each row shows only what the layout given by layoutId defines.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;

import com.peldevo.interconnectedmanufacturing.model.ExpressMessageBean;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.List;

public class LogisticsAdapter extends CommonAdapter<ExpressMessageBean> {

    public LogisticsAdapter(Context context, int layoutId, List<ExpressMessageBean> mDatas) {
        super(context, layoutId, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, ExpressMessageBean itemData, int position) {
    }
}
