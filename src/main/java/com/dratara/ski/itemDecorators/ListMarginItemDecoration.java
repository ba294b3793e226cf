/*
 * Gives every list item the same left and right offsets and shares the top and bottom margins
 * between neighbours: the first item gets the full top margin, the last item gets the full bottom
 * margin, and every other top or bottom gets half.
 */
package com.dratara.ski.itemDecorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListMarginItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridSpacingItemDecoration";

    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;

    public ListMarginItemDecoration(int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public ListMarginItemDecoration(int margin) {
        this(margin, margin, margin, margin);
    }

    public ListMarginItemDecoration(float margin) {
        this((int) margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int total = state.getItemCount();
        int position = parent.getChildLayoutPosition(view);
        int top, bottom;

        // With a margin of 10, two neighbouring items give 5 + 5 = 10 between them, which matches
        // the 10 at each end of the list; a single item is both first and last and gets both full
        // margins.
        top = position == 0 ? topMargin : topMargin / 2;
        bottom = position == total - 1 ? bottomMargin : bottomMargin / 2;

        outRect.set(leftMargin, top, rightMargin, bottom);
    }
}
