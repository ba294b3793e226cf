package com.dratara.ski.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/*   A one-line TextView that shrinks its text to fit its padded box, never above the size set   */
public class AutoResizeTextView extends AppCompatTextView {
    // The size last set from outside, in px: the upper bound of every fit.
    private float maxTextSize;
    private boolean fitting;

    public AutoResizeTextView(Context context)
    {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            fitText();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitText();
    }

    private void fitText() {
        // The TextView constructor sets the text before maxTextSize is known; the view has no
        // size until it is laid out.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (maxTextSize <= 0 || width <= 0 || height <= 0) return;

        // Binary search for the largest size at which the text fits on one line.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float low = 1;
        float high = maxTextSize;
        if (!fits(paint, text, high, width, height)) {
            while (high - low > 0.5f) {
                float middle = (low + high) / 2;
                if (fits(paint, text, middle, width, height)) low = middle;
                else high = middle;
            }
            high = low;
        }

        fitting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
        fitting = false;
    }

    private static boolean fits(TextPaint paint, String text, float size, int width, int height) {
        paint.setTextSize(size);
        return paint.measureText(text) <= width && paint.getFontSpacing() <= height;
    }
}
