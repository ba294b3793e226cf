/*
 * A list item for SetKaomojiListAdapter that holds only a pixel height, either read from the
 * kaomoji_list_empty_padding dimension or given directly.
 */
package com.dratara.ski.ui.components;

import android.content.Context;

import com.dratara.ski.R;
import com.dratara.ski.adapters.SetKaomojiListAdapter;

public class EmptySpace implements SetKaomojiListAdapter.KaomojiListItem {
    public int height;

    public EmptySpace(Context context) {
        this.height = (int) context.getResources().getDimension(R.dimen.kaomoji_list_empty_padding);
    }

    public EmptySpace(int height) {
        this.height = height;
    }
}
