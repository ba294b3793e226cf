package com.jaredrummler.android.colorpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * Stand-in for the colour picker library's dialog, as a support DialogFragment (no served release
 * takes a support FragmentManager). It shows the given colour and the material colours as preset
 * swatches: a tap reports onColorSelected and closes the dialog, a long-press reports
 * onColorLongPressed, and closing reports onDialogDismissed. Custom colours, shades and the alpha
 * slider are not offered.
 */
public class ColorPickerDialog extends DialogFragment {
    public static final int TYPE_PRESETS = 1;

    public static final int[] MATERIAL_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B
    };

    private static final String ARG_COLOR = "color";
    private static final String ARG_SHAPE = "colorShape";

    private ColorPickerDialogListener listener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setColorPickerDialogListener(ColorPickerDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(5);
        int[] colors = new int[MATERIAL_COLORS.length + 1];
        colors[0] = getArguments().getInt(ARG_COLOR);
        System.arraycopy(MATERIAL_COLORS, 0, colors, 1, MATERIAL_COLORS.length);
        for (int color : colors) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(getArguments().getInt(ARG_SHAPE) == ColorShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(color);
            View view = new View(getActivity());
            view.setBackground(swatch);
            view.setOnClickListener(v -> {
                // The id reported is the fragment's own id, which is 0 for a dialog shown without
                // a container. The library's Builder.setDialogId, whose value the library reports,
                // is absent here.
                if (listener != null) listener.onColorSelected(getId(), color);
                dismiss();
            });
            view.setOnLongClickListener(v -> {
                if (listener != null) listener.onColorLongPressed(getId(), color);
                return true;
            });
            grid.addView(view, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        return new AlertDialog.Builder(getActivity()).setView(grid).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDialogDismissed(getId());
    }

    public static final class Builder {
        private int color = MATERIAL_COLORS[0];
        private int colorShape = ColorShape.CIRCLE;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setColorShape(int colorShape) {
            this.colorShape = colorShape;
            return this;
        }

        // The stand-in offers presets alone, so these choices change nothing.
        public Builder setAllowCustom(boolean allowCustom) {
            return this;
        }

        public Builder setAllowPresets(boolean allowPresets) {
            return this;
        }

        public Builder setShowAlphaSlider(boolean showAlphaSlider) {
            return this;
        }

        public Builder setDialogType(int dialogType) {
            return this;
        }

        public Builder setShowColorShades(boolean showColorShades) {
            return this;
        }

        public ColorPickerDialog create() {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_COLOR, color);
            args.putInt(ARG_SHAPE, colorShape);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
