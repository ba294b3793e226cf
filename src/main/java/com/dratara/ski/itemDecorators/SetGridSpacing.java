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
        // The per-item column count is the grid span count divided by the item's span size. For 8
        // spans, size 2 gives 4, and size 3 gives 2 by integer division.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount()
                / ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(position);
        // Uses the total item count, so items of every span size are included.
        int rowCount = state.getItemCount() / spanCount;

        // These zeros are what every item that is not four per row receives.
        int left = 0, right = 0, top = 0, bottom = 0;

        // Spacing on the edges of the grid will include spacing between rows/columns in order to make spacing consistent.
        // In vertical orientation the top/bottom edges get horizontalSpacing and the left/right edges get verticalSpacing;
        // in horizontal orientation the two are swapped. Inner sides get half of the respective spacing.
        // Only items laid out four per row get any spacing.

        if (spanCount == 4) {
            if (orientation == GridLayoutManager.VERTICAL) {
                // The column comes from the raw adapter position. For position % 4 to match the
                // real column, the items before a four-per-row run must fill whole rows.
                top = position < spanCount ? horizontalSpacing : horizontalSpacing / 2;
                left = position % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                right = (position + 1) % spanCount == 0 ? verticalSpacing : verticalSpacing / 2;
                bottom = position >= (rowCount * spanCount) ? horizontalSpacing : horizontalSpacing / 2;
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
