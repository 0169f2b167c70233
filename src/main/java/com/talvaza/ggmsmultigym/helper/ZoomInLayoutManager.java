/*
 * Re-scales every attached child after each layout pass and after each scroll step in either
 * direction, so the sizes follow the list as it moves. Scaling only changes how a child is drawn,
 * not the space it takes, so the layout itself is untouched.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows the item at the centre at full size and shrinks the others the further they
 * are from it (the theme picker's horizontal list).
 */
public class ZoomInLayoutManager extends LinearLayoutManager {

    /** How much an item at the edge is shrunk. */
    private static final float SHRINK_AMOUNT = 0.2f;
    /** The share of half the list's length over which items shrink; beyond it they stay at the smallest size. */
    private static final float SHRINK_DISTANCE = 0.9f;

    public ZoomInLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float middle = (horizontal ? getWidth() : getHeight()) / 2f;
        float shrinkOver = SHRINK_DISTANCE * middle;
        // Before the list has a size, middle is 0 and scaling is skipped, which also avoids a
        // division by zero below.
        if (shrinkOver <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // Example: a 1000-pixel-wide list has middle 500 and shrinkOver 450; a child centred
            // at 275 is 225 away and gets scale 1 - 0.2 × 225 / 450 = 0.9, and any child 450 or
            // more away gets 0.8.
            float distance = Math.min(shrinkOver, Math.abs(middle - childMiddle));
            float scale = 1f - SHRINK_AMOUNT * distance / shrinkOver;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
