/*
 * Gives every item half of mSpace on each side, so two neighbors end up mSpace apart; an odd space
 * like 5 splits into 2 on the left and top and 3 on the right and bottom.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目四周留出间距，相邻两个条目之间正好是 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = mSpace / 2;
        outRect.set(half, half, mSpace - half, mSpace - half);
    }
}
