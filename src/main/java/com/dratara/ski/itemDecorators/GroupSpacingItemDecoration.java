package com.dratara.ski.itemDecorators;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Same spacing rules as GridSpacingItemDecoration, except that adapter position 0 is a header laid
 * out apart from the grid.
 */
public class GroupSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridSpacingItemDecoration";

    private int horizontalSpacing;
    private int verticalSpacing;

    public GroupSpacingItemDecoration(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    public GroupSpacingItemDecoration(float spacing) {
        this((int) spacing);
    }

    public GroupSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManager is not an instance of GridLayoutManager");
        }
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Grid rows only, the header left out, and a partly filled last row counted: 7 items in 3
        // spans give rowCount 2, 8 items give 3.
        int rowCount = (state.getItemCount() - 1 + spanCount - 1) / spanCount;

        int position = parent.getChildLayoutPosition(view);
        int left, right, top, bottom;

        // Spacing on the edges of the grid will include spacing between rows/columns in order to make spacing consistent.
        // In vertical orientation the top/bottom edges get horizontalSpacing and the left/right edges get verticalSpacing;
        // in horizontal orientation the two are swapped. Inner sides get half of the respective spacing.
        // The first item stands apart from the grid, the others are laid out as a grid starting at index 0.
        if (position == 0) {
            // The header takes horizontalSpacing on its sides and verticalSpacing on top. Its
            // bottom is 0, so the gap below it comes only from the first grid row's top offset.
            left = horizontalSpacing;
            top = verticalSpacing;
            right = horizontalSpacing;
            bottom = 0;
        } else {
            // Shifts positions so the first grid item is index 0. Without this the header would
            // count as column 0, and every column test would be off by one. For example, adapter
            // position 4 in 3 spans becomes 3, the first column of the second row.
            position -= 1;
            if (orientation == GridLayoutManager.VERTICAL) {
                top = position < spanCount ? horizontalSpacing : horizontalSpacing / 2;
                left = position % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                right = (position + 1) % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                bottom = position >= ((rowCount - 1) * spanCount) ? horizontalSpacing : horizontalSpacing / 2;
            } else {
                left = position < spanCount ? horizontalSpacing : horizontalSpacing / 2;
                top = position % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                bottom = (position + 1) % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                right = position >= ((rowCount - 1) * spanCount) ? horizontalSpacing : horizontalSpacing / 2;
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
