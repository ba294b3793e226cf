package com.dratara.ski.itemDecorators;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets each cell of a GridLayoutManager grid so outer edges get the full spacing and inner
 * sides half. Two neighbours each give half, so inner gaps match the edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridSpacingItemDecoration";

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    public GridSpacingItemDecoration(float spacing) {
        // The float is truncated toward zero, so 7.9f gives 7 pixels.
        this((int) spacing);
    }

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager throws, including none at all, since instanceof is false for
        // null.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManager is not an instance of GridLayoutManager");
        }
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Counts a partly filled last row too: 10 items in 3 spans give 4, 9 items give 3.
        int rowCount = (state.getItemCount() + spanCount - 1) / spanCount;

        int position = parent.getChildLayoutPosition(view);
        int left, right, top, bottom;

        // Spacing on the edges of the grid will include spacing between rows/columns in order to make spacing consistent.
        // In vertical orientation the top/bottom edges get horizontalSpacing and the left/right edges get verticalSpacing;
        // in horizontal orientation the two are swapped. Inner sides get half of the respective spacing.
        if (orientation == GridLayoutManager.VERTICAL) {
            // With spacing 10, first-row cells get top 10 and the rest get 5. Adjacent rows then
            // show 5 + 5 = 10 between them.
            top = position < spanCount ? horizontalSpacing : horizontalSpacing / 2;
            // The column is position modulo spanCount, so every item must take exactly one span.
            left = position % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
            right = (position + 1) % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
            // With 10 items in 3 spans, rowCount is 4, so only positions 9 and up get the full
            // bottom; with 9 items, positions 6 to 8 do.
            bottom = position >= ((rowCount - 1) * spanCount) ? horizontalSpacing : horizontalSpacing / 2;
        } else {
            left = position < spanCount ? horizontalSpacing : horizontalSpacing / 2;
            top = position % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
            bottom = (position + 1) % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
            right = position >= ((rowCount - 1) * spanCount) ? horizontalSpacing : horizontalSpacing / 2;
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
