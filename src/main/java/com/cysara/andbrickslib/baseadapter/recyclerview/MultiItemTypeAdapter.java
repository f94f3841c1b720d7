/*
 * Binds a list of items into RecyclerView rows; the subclass picks one layout per view type
 * through getItemLayoutId and fills rows in convert. onCreateViewHolder installs click and
 * long-click listeners once per holder. When fired, they read the holder's current position, turn
 * it into an index into mDatas and pass it to mOnItemClickListener. mRecyclerView, set on attach
 * or by CommonAdapter, lets that lookup subtract header views when a
 * HeaderAndFooterRecyclerViewAdapter wraps this adapter.
 */
package com.cysara.andbrickslib.baseadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView 适配器基类：每种条目类型一个布局，把数据绑定到条目上，并回调条目的点击和长按
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * 条目类型对应的布局
     */
    protected abstract int getItemLayoutId(int viewType);

    /**
     * 绑定一个条目
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Listeners are made once per holder, and the position is read at click time, so it stays
        // correct after inserts and moves.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getPosition(holder);
                // NO_POSITION means the holder has no current adapter position, so the click is
                // dropped.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getPosition(holder);
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so this is only reached with a list present.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * 条目在数据中的位置：被 HeaderAndFooterRecyclerViewAdapter 包装时减去头部个数
     */
    private int getPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return position;
        }
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            // E.g. with 2 headers, adapter position 5 maps to index 3 in mDatas.
            position -= ((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter()).getHeaderViewsCount();
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
