/*
 * Lets a view holder react when a drag or swipe starts and ends.
 */
package com.dratara.ski.adapters.touchhelper;

public interface ItemTouchViewHolderListener {

    public void onItemSelected();

    public void onItemClear();

}
