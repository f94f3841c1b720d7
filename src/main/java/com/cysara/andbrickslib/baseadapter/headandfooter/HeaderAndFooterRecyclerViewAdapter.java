/*
 * Wraps another RecyclerView adapter, showing header views before its items and footer views after
 * them. Positions fall into three ranges: headers, then inner items shifted by the header count,
 * then footers. getItemViewType gives each header and footer its own type, so onCreateViewHolder
 * can hand back that exact View. mDataObserver forwards the inner adapter's change notices with
 * the header offset added, and binding on a staggered grid also sets each item's full-span flag.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 给 RecyclerView.Adapter 加上头部和底部 View 的包装适配器
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 头部、底部的条目类型，从这两个值往上数，不会与内部适配器的类型冲突
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Headers use types counting up from Integer.MIN_VALUE and footers from Integer.MIN_VALUE / 2,
     * leaving 2^30 header types before the ranges meet; inner adapter types must stay outside both
     * ranges.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFooterViews = new ArrayList<>();
    private RecyclerView mRecyclerView;

    /**
     * Inner positions are shifted by the current header count; e.g. with 2 headers, an inner
     * insert of 3 items at 0 is reported at 2.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Each moved item is reported separately at its shifted position.
            int headerViewsCount = getHeaderViewsCount();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + headerViewsCount + i, toPosition + headerViewsCount + i);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Registering here means the inner adapter's notify calls reach this adapter's observers
        // from the start.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        // A full refresh is used because a new header shifts every later position.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * 第一个底部 View，没有时为 null
     */
    public View getFooterView() {
        // Only the first footer is returned; RecyclerViewStateUtils looks there for a
        // LoadingFooter.
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        // Footers are the last getFooterViewsCount positions; e.g. 1 header, 5 items and 2 footers
        // give 8 positions, with footers at 6 and 7.
        return getFooterViewsCount() > 0 && position >= getItemCount() - getFooterViewsCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        int headerViewsCount = getHeaderViewsCount();
        if (position < headerViewsCount) {
            // E.g. position 1 with 2 headers yields Integer.MIN_VALUE + 1, which
            // onCreateViewHolder maps back to mHeaderViews index 1.
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerViewsCount + innerCount) {
            return mInnerAdapter.getItemViewType(position - headerViewsCount);
        } else {
            // E.g. 2 headers, 5 inner items, position 8 yields TYPE_FOOTER_VIEW + 1, the second
            // footer.
            return TYPE_FOOTER_VIEW + position - headerViewsCount - innerCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            // The same View object backs its header every time, so it is removed from any earlier
            // parent before becoming a new holder's item view.
            return new FixedViewHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new FixedViewHolder(detach(mFooterViews.get(viewType - TYPE_FOOTER_VIEW)));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setStaggeredFullSpan(holder, position);
        int headerViewsCount = getHeaderViewsCount();
        // Header and footer holders get no binding; their views show as added.
        if (position >= headerViewsCount && position < headerViewsCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerViewsCount);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * 瀑布流里头部、底部（以及 ExStaggeredGridLayoutManager 的 SpanSizeLookup 占满一行的条目）横跨所有列
     */
    private void setStaggeredFullSpan(RecyclerView.ViewHolder holder, int position) {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        boolean fullSpan = isHeader(position) || isFooter(position);
        if (layoutManager instanceof ExStaggeredGridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((ExStaggeredGridLayoutManager) layoutManager).getSpanSizeLookup();
            if (lookup != null) {
                // A lookup on an ExStaggeredGridLayoutManager overrides the default: a span size
                // of at least the column count, e.g. 3 on a 3-column grid, means full span.
                fullSpan = lookup.getSpanSize(position) >= layoutManager.getSpanCount();
            }
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp;
        // Only staggered params carry the full-span flag, so other params are converted and
        // missing ones default to match_parent by wrap_content.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        } else if (lp != null) {
            slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        } else {
            slp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // setLayoutParams requests a layout, so it is skipped when neither the params object nor
        // the flag changed.
        if (slp != lp || slp.isFullSpan() != fullSpan) {
            slp.setFullSpan(fullSpan);
            holder.itemView.setLayoutParams(slp);
        }
    }

    /**
     * 头部、底部 View 只能有一个父布局，重新创建 ViewHolder 时先从旧的父布局移除
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Holder for header and footer views; nothing is bound into it.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
