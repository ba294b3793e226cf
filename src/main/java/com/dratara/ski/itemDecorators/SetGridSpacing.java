package com.dratara.ski.itemDecorators;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing applied only to items whose span size leaves four of them per row. All other items
 * get no offsets.
 */
public class SetGridSpacing extends RecyclerView.ItemDecoration {
    private static final String TAG = "KaomojiGridSpacing";

    private int horizontalSpacing;
    private int verticalSpacing;

    public SetGridSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    public SetGridSpacing(float spacing) {
        this((int) spacing);
    }

    public SetGridSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManager is not an instance of GridLayoutManager");
        }
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int position = parent.getChildLayoutPosition(view);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        int gridSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // The per-item column count is the grid span count divided by the item's span size. For 8
        // spans, size 2 gives 4, and size 3 gives 2 by integer division.
        int spanCount = gridSpanCount / spanSizeLookup.getSpanSize(position);
        // The row and column are those the grid lays the item out in, so items of other span
        // sizes before it, such as a full-width header, are counted as the grid places them.
        int row = spanSizeLookup.getSpanGroupIndex(position, gridSpanCount);
        int lastRow = spanSizeLookup.getSpanGroupIndex(state.getItemCount() - 1, gridSpanCount);
        int column = spanSizeLookup.getSpanIndex(position, gridSpanCount) / spanSizeLookup.getSpanSize(position);

        // These zeros are what every item that is not four per row receives.
        int left = 0, right = 0, top = 0, bottom = 0;

        // Spacing on the edges of the grid will include spacing between rows/columns in order to make spacing consistent.
        // In vertical orientation the top/bottom edges get horizontalSpacing and the left/right edges get verticalSpacing;
        // in horizontal orientation the two are swapped. Inner sides get half of the respective spacing.
        // Only items laid out four per row get any spacing.

        if (spanCount == 4) {
            if (orientation == GridLayoutManager.VERTICAL) {
                top = row == 0 ? horizontalSpacing : horizontalSpacing / 2;
                left = column == 0 ? verticalSpacing : verticalSpacing / 2;
                right = column == spanCount - 1 ? verticalSpacing : verticalSpacing / 2;
                bottom = row == lastRow ? horizontalSpacing : horizontalSpacing / 2;
            } else {
                left = row == 0 ? horizontalSpacing : horizontalSpacing / 2;
                top = column == 0 ? verticalSpacing : verticalSpacing / 2;
                bottom = column == spanCount - 1 ? verticalSpacing : verticalSpacing / 2;
                right = row == lastRow ? horizontalSpacing : horizontalSpacing / 2;
            }
        }
        outRect.set(left, top, right, bottom);
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
