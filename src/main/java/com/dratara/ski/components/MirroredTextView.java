/*
 * Draws the text mirrored left to right: moving the origin to the right edge and then scaling x by
 * -1 maps each point x to width minus x before the normal text drawing runs.
 */
package com.dratara.ski.components;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/*   Flips the text of a TextView horizontally   */
public class MirroredTextView extends AppCompatTextView {

    public MirroredTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(canvas.getWidth(), 0);
        canvas.scale(-1, 1);
        super.onDraw(canvas);
    }
}
