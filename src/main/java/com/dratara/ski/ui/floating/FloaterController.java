package com.dratara.ski.ui.floating;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dratara.ski.DeviceInfo;

/**
 * This class acts as a global manager for the Floater and KaomojiPicker views
 * that are built up from this package.
 *
 * It is a singleton so that the Floater and KaomojiPicker views only need to be
 * initialized once rather than on every request.
 */
public class FloaterController{
    private static final String TAG = "FloaterController";

    private WindowManager windowManager = null;
    private Floater floater = null;
    private KaomojiPicker picker = null;

    //Set in getMaxDimensions
    static int maxWidth;
    /**
     * KaomojiPicker reads these in its field initializers and layout params. getInstance fills
     * them before it builds the picker, and that order must be kept.
     */
    static int maxHeight;

    /**
     * Private constructor to prevent classes outside the controller from instantiation()
     */
    private FloaterController(){ }


    private static FloaterController INSTANCE;

    public static FloaterController getInstance(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(context)) {
                // Without overlay permission no views are built. This returns whatever instance
                // exists, which is null until a call succeeds with permission.
                return INSTANCE;
            }
        }

        if(INSTANCE == null){
            INSTANCE = new FloaterController();
            // The application context keeps the singleton from holding on to the caller, which may
            // be a short-lived service or activity.
            INSTANCE.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            INSTANCE.getMaxDimensions(context);
        }

        //Verify the picker has been initialized
        if(INSTANCE.picker == null) {
            INSTANCE.picker = new KaomojiPicker(context.getApplicationContext(), INSTANCE.windowManager,
                    v -> INSTANCE.undockFloater());
        }

        if(INSTANCE.floater == null) {
            INSTANCE.floater = new Floater(context.getApplicationContext(), INSTANCE.windowManager);
        }


        //Check if the configuration (rotation) has changed, and notify the controller
        //in case any reorientation needs to take place
        if(DeviceInfo.hasOrientationChanged(context)){
            INSTANCE.configurationChanged(context);
        }

        return INSTANCE;
    }


    private void getMaxDimensions(Context context){
        maxWidth = DeviceInfo.getDisplayMaxWidth(context);
        maxHeight = DeviceInfo.getDisplayMaxHeight(context);
    }

    public void showFloater(){
        showFloater(null);
    }

    public void showFloater(AccessibilityNodeInfo nodeInfo){
        // addToWindow does nothing while the picker is still attached, so it is removed first to
        // force a fresh add.
        picker.removeFromWindow();
        picker.addToWindow();
        floater.showFloater();

        floater.setNodeInfo(nodeInfo);
        picker.setNodeInfo(nodeInfo);
    }

    void hideFloater(){
        floater.hideFloater();
    }

    void configurationChanged(Context context){
        DeviceInfo.updateOrientation(context);
        getMaxDimensions(context);

        floater.repositionFloater();
        floater.repositionTrash();
        picker.updatePickerLayoutParams();
    }

    boolean isFloaterDocked(){
        return floater.isDocked();
    }

    void undockFloater(){
        floater.animateUndock();
    }

    public void updateFloaterIcon(){
        floater.updateFloaterIcon();
        picker.updatePickerLayoutParams();
    }

    void revealPicker(int x, int y){
        picker.showPicker(x, y);
    }

    void hidePicker(int x, int y){ picker.hidePicker(x, y); }


    private CountDownTimer fadeTimer = null;
    void fadeOutPicker(){
        // Waits 350 ms before fading. fadeInPicker cancels a pending timer, so a touch inside that
        // window keeps the floater opaque. A pending timer is replaced, not left running.
        if(fadeTimer != null) fadeTimer.cancel();
        fadeTimer = new CountDownTimer(350, 350) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                fadeTimer = null;
                floater.setState(Floater.State.TRANSPARENT);
                floater.updateFloaterIcon();
                floater.fadeOutFloater();
                picker.fadeOutPicker();
            }
        }.start();
    }

    void fadeInPicker(){
        if(fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
        floater.setState(Floater.State.TOUCH);
        floater.fadeInFloater();
        picker.fadeInPicker();
    }


    public void reloadGroupForGroupID(Context context, long groupID) {
        picker.reloadGroupForGroupID(context, groupID);
    }


    public void reset(){
        resetFloater();
        resetPicker();
    }

    private void resetFloater(){
        // The field is nulled so the next getInstance call builds a fresh view. Until then, other
        // methods here would hit a null floater or picker.
        floater.removeFromWindow();
        floater = null;
    }

    public void resetPicker(){
        picker.removeFromWindow();
        picker = null;
    }


    static int getWindowType(){
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows. Older versions
        // use TYPE_SYSTEM_ALERT.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
}
