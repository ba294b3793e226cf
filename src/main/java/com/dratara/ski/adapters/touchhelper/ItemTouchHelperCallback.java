/*
 * Connects RecyclerView's ItemTouchHelper to two callbacks. Long-press drags between rows of the
 * same view type report adapter positions to the ItemTouchListener given at construction, and
 * swipes fade the row and report its position for dismissal. Selection start and end go to the
 * view holder itself, so every holder used here must implement ItemTouchViewHolderListener or the
 * casts throw ClassCastException. Alpha lowered during a swipe is restored in clearView when the
 * gesture ends.
 */
package com.dratara.ski.adapters.touchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /** Fully opaque alpha value */
    private static final float ALPHA_FULL = 1.0f;

    private ItemTouchListener itemTouchListener;

    public ItemTouchHelperCallback(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical dragging is allowed; the swipe flags are 0, so no swipe direction is
        // granted here.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false refuses a drop onto a row of another view type, and the listener is not
        // told of it.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        itemTouchListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final View view = viewHolder.itemView;
            // Opacity falls linearly with horizontal offset: a 400-pixel-wide row moved 100 pixels
            // either way gets 1 - 100/400 = 0.75.
            float alpha = ALPHA_FULL - Math.abs(dX) / (float) view.getWidth();
            view.setAlpha(alpha);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        // ItemTouchHelper passes a null holder when returning to idle, so the cast is made only
        // for drag or swipe states.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchViewHolderListener itemViewHolder = (ItemTouchViewHolderListener) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the fade from onChildDraw, since this view may be reused for another item.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        ItemTouchViewHolderListener itemViewHolder = (ItemTouchViewHolderListener) viewHolder;
        itemViewHolder.onItemClear();
    }
}
