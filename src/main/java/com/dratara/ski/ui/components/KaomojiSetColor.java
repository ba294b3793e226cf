/*
 * A list item for SetKaomojiListAdapter that pairs one Kaomoji with a set color; both values are
 * fixed in the constructor and can only be read back.
 */
package com.dratara.ski.ui.components;

import com.dratara.ski.adapters.SetKaomojiListAdapter;
import com.dratara.ski.elements.Kaomoji;

public class KaomojiSetColor implements SetKaomojiListAdapter.KaomojiListItem {
    private int setColor;
    private Kaomoji kaomoji;

    public KaomojiSetColor(int setColor, Kaomoji kaomoji) {
        this.setColor = setColor;
        this.kaomoji = kaomoji;
    }

    public int getSetColor() {
        return setColor;
    }

    public Kaomoji getKaomoji() {
        return kaomoji;
    }
}
