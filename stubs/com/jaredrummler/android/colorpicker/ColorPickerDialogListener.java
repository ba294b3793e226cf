package com.jaredrummler.android.colorpicker;

/**
 * Stand-in for the colour picker library's callback (no served release offers
 * onColorLongPressed).
 */
public interface ColorPickerDialogListener {
    void onColorSelected(int dialogId, int color);

    void onColorLongPressed(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
