/*
 * A list item for SetKaomojiListAdapter that holds a title string and its background color; the
 * nested Padding class is a second item type that carries no data.
 */
package com.dratara.ski.ui.components;

import com.dratara.ski.adapters.SetKaomojiListAdapter;

public class SetTitle implements SetKaomojiListAdapter.KaomojiListItem {
    private String title;
    private int backgroundColor;

    public SetTitle(String title, int backgroundColor) {
        this.title = title;
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public static class Padding implements SetKaomojiListAdapter.KaomojiListItem {}
}
