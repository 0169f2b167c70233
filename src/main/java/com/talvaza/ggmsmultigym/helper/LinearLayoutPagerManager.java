/*
 * Forces every child's main-axis size to an equal share of the list through the layout-params
 * hooks. New params are sized by sized(), and checkLayoutParams rejects params whose size no
 * longer matches, so RecyclerView regenerates them after the list's width or height changes.
 * itemSize is recomputed on every call from the current size and padding.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows itemsPerPage items across the list (or down it, when vertical): each child is
 * given that share of the list's width (height).
 */
public class LinearLayoutPagerManager extends LinearLayoutManager {

    private final int itemsPerPage;

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, int itemsPerPage) {
        super(context, orientation, reverseLayout);
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // A mismatch returns false, which makes RecyclerView pass the params to
        // generateLayoutParams and so resize the child.
        return super.checkLayoutParams(lp) && itemSize() == (getOrientation() == HORIZONTAL ? lp.width : lp.height);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return sized(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return sized(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return sized(super.generateLayoutParams(lp));
    }

    private RecyclerView.LayoutParams sized(RecyclerView.LayoutParams lp) {
        if (getOrientation() == HORIZONTAL) {
            lp.width = itemSize();
        } else {
            lp.height = itemSize();
        }
        return lp;
    }

    private int itemSize() {
        // Example: 1000 pixels of space and 3 items per page gives (1000 + 2) / 3 = 334 each.
        // Before the first layout the size is 0, and Math.max keeps padding larger than the view
        // from giving a negative size.
        int space = getOrientation() == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // Rounded up, so that a page's items fill the list and no sliver of the next or previous one shows.
        return Math.max(0, (space + itemsPerPage - 1) / itemsPerPage);
    }

    /** Brings the item at position to the start of the list, as a page turn does. */
    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }
}
