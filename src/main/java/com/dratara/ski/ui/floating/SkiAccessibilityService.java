package com.dratara.ski.ui.floating;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dratara.ski.managers.WhiteBlackListManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

/**
 * Shows the floater beside an editable field of another app when it gains focus or is tapped, if
 * the white/black list allows that app, and hides it when focus moves elsewhere unless it is to be
 * shown always. Events from this app's own windows, the floater and the picker, are ignored.
 */
public class SkiAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        if (packageName == null || packageName.toString().equals(getPackageName())) return;

        // Without overlay permission there is no controller to show a floater with.
        FloaterController floaterController = FloaterController.getInstance(this);
        if (floaterController == null) return;

        // The node is kept by the floater and the picker, so it is not recycled here.
        AccessibilityNodeInfo node = event.getSource();
        if (node != null && node.isEditable()
                && WhiteBlackListManager.isPackageAllowed(this, packageName.toString())) {
            floaterController.showFloater(node);
        } else if (!SharedPrefsDefault.getInstance(this).get("alwaysShowFloater", false)) {
            floaterController.hideFloater();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
