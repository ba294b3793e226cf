/*
 * Checks that AutoResizeTextView shrinks single-line text to fit its box, and never sets a size
 * larger than the one set on it. laidOut builds a view with a fixed box, one line and 120sp, then
 * measures and lays it out exactly, so the box is known before any text is set. fittedWidth
 * measures the current text with the view's own paint at its current size.
 */
package com.dratara.ski.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;

import com.dratara.ski.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Text is measured for real only with native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest extends AppTest {
    private AutoResizeTextView laidOut(int width, int height) {
        AutoResizeTextView view = new AutoResizeTextView(context);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height));
        view.setMaxLines(1);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static float fittedWidth(AutoResizeTextView view) {
        return view.getPaint().measureText(view.getText().toString());
    }

    @Test
    public void textShrinksToFitItsBoxButNeverAboveTheSizeSet() {
        // getTextSize returns pixels, so the 120sp bound is converted with the device metrics
        // before comparing.
        float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120, context.getResources().getDisplayMetrics());
        AutoResizeTextView view = laidOut(300, 80);
        view.setText("(ﾉ◕ヮ◕)ﾉ*:･ﾟ✧ (ﾉ◕ヮ◕)ﾉ*:･ﾟ✧");
        float longSize = view.getTextSize();
        assertTrue(longSize < max);
        assertTrue(fittedWidth(view) <= 300);

        view.setText("a");
        float shortSize = view.getTextSize();
        assertTrue(shortSize > longSize);
        assertTrue(shortSize <= max);
        // Font spacing is the line height, so a value of at most 80 means the line fits the box
        // height.
        assertTrue(view.getPaint().getFontSpacing() <= 80);

        // Padding and a smaller box shrink it again; a smaller size set is the new bound.
        view.setPadding(0, 30, 0, 30);
        // Padding of 30 top and bottom leaves 20 of the 80 px, so the size must drop.
        assertTrue(view.getTextSize() < shortSize);
        view.setPadding(0, 0, 0, 0);
        // A set size of 10 px is smaller than any fit would need, so it is kept exactly.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        assertEquals(10f, view.getTextSize(), 0.01f);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 20));
        // The new 100 by 20 box only takes effect on layout, which refits the 120sp text so its
        // line height stays within 20.
        view.layout(0, 0, 100, 20);
        assertTrue(view.getPaint().getFontSpacing() <= 20);
    }
}
