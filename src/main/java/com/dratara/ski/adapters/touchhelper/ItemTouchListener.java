/*
 * Receives adapter positions for a dismissed item or a moved item.
 */
package com.dratara.ski.adapters.touchhelper;

public interface ItemTouchListener {

    public void onItemDismiss(int position);

    public void onItemMove(int fromPosition, int toPosition);

}
