package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the swipe-back library's layout, which is not served by any registry here. It
 * watches the touches its activity dispatches: a swipe that starts at a tracked edge and travels
 * over a third of the screen's width closes the activity.
 */
public class SwipeBackLayout {
    public static final int EDGE_LEFT = 1;

    private static final int EDGE_SIZE_DP = 20;

    private final Activity activity;
    private int edgeFlags = EDGE_LEFT;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * Returns true when the touch closed the activity.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edgeSize = EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density;
                downX = (edgeFlags & EDGE_LEFT) != 0 && event.getX() <= edgeSize ? event.getX() : -1;
                return false;
            case MotionEvent.ACTION_UP:
                boolean swiped = downX >= 0
                        && event.getX() - downX > activity.getResources().getDisplayMetrics().widthPixels / 3f;
                downX = -1;
                if (swiped) {
                    activity.finish();
                }
                return swiped;
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                return false;
            default:
                return false;
        }
    }
}
