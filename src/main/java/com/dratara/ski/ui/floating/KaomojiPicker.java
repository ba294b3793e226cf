/*
 * Builds a CardView overlay window that holds a tab strip and a pager of kaomoji groups, and
 * places it through the WindowManager below space sized from the docked floater height. Picking a
 * kaomoji can copy it to the clipboard and write it into the target field through an
 * AccessibilityNodeInfo. The constructor runs init, which builds the animators, sizes the window
 * from FloaterController.maxWidth and maxHeight, adds the view while it is GONE, loads groups
 * through KaomojiPickerManager, and then checks premium status. showPicker and hidePicker drive
 * one shared set of animators whose values are reset on each call. For non-premium users a banner
 * is added, and its ad view is resumed after showing and paused while hiding.
 */
package com.dratara.ski.ui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;
import com.dratara.ski.DeviceInfo;
import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.managers.AdsManager;
import com.dratara.ski.managers.BannerAdsManager;
import com.dratara.ski.managers.EscapeKeysManager;
import com.dratara.ski.premium.BillingManager;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;

import java.util.List;

/**
 * The view that allows users to select Kaomoji to paste into text views. This view is
 * initialized through the FloaterController, and its layout depends on the docked
 * Floater's height.
 */

@SuppressLint("ViewConstructor")
class KaomojiPicker extends CardView {
    public static final String TAG = "KaomojiPicker";

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout linearLayout;
    private KaomojiPickerManager manager;

    /**
     * The field that picks are written into, set through setNodeInfo; while it is null, a pick
     * only uses the clipboard and no escaping is applied.
     */
    private AccessibilityNodeInfo nodeInfo = null;
    private ClipboardManager clipboardManager = null;
    
    /**
     * These end values read FloaterController.maxWidth and maxHeight when the field is created,
     * but showPicker and hidePicker overwrite every value before each run.
     */
    private ObjectAnimator moveX = ObjectAnimator.ofFloat(this, "translationX", 0f, FloaterController.maxWidth / 2);
    private ObjectAnimator moveY = ObjectAnimator.ofFloat(this, "translationY", 0f, FloaterController.maxHeight / 2);
    /**
     * The same five animators belong to both showAnimator and hideAnimator, so the values set just
     * before start decide which way they run.
     */
    private ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
    private ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
    private ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    /**
     * A separate alpha animator for the idle fade; it is given a single target each time, so it
     * animates from the current alpha.
     */
    private ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha",  0.3f);

    private AnimatorSet showAnimator = new AnimatorSet();
    private AnimatorSet hideAnimator = new AnimatorSet();

    /**
     * Stays false until billing reports purchases. For users already premium it also stays false,
     * but bannerAdsManager is then never created, so the ad calls in the animator listeners are
     * skipped.
     */
    private boolean premiumStatus = false;
    private BannerAdsManager bannerAdsManager;
    BillingManager billingManager;

    /**
     * Called with a null view after a pick when hideAfterKaomojiPicked is on; FloaterController
     * passes one that undocks the floater.
     */
    private View.OnClickListener onClickListener;

    /**
     * init must run after windowManager is set, because it adds the view to the window.
     */
    public KaomojiPicker(Context context, WindowManager windowManager, OnClickListener onClickListener){
        super(context);
        this.windowManager = windowManager;
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.onClickListener = onClickListener;
        init();
    }

    /**
     * Without a listener, a pick never triggers the hide callback.
     */
    public KaomojiPicker(Context context, WindowManager windowManager) {
        this(context, windowManager, null);
    }

    /**
     * A basic initializer to call once upon construction, creating the LinearLayout,
     * ViewPager, TabLayout, and KaomojiListAdapter required to select Kaomojis in
     * the layout
     */
    private void init(){
        // Starts GONE, so the window can be added right away but stays invisible until the show
        // animator makes it VISIBLE.
        setShowAnimator();
        setHideAnimator();
        setVisibility(GONE);
        // A top-left pivot makes scaling grow from the corner that the translation carries in from
        // the touch point.
        setPivotX(0);
        setPivotY(0);
        setRadius(getResources().getDimension(R.dimen.edge_buffer));
        setCardBackgroundColor(Color.WHITE);

        // The first call creates params with height 0 and adds the view; the second computes the
        // real size and, since the view now has a parent, applies it with updateViewLayout.
        initPickerLayoutParams();
        updatePickerLayoutParams();

        // verifyPremium comes after initPicker because placeAds puts the banner into linearLayout,
        // which initPicker creates.
        initPicker();
        verifyPremium();
    }

    //region Set values
    void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
    //endregion Set values

    /**
     * Apply scale and move animations to the relevant ObjectAnimators, then create
     * an AnimatorSet from them.
     */
    private void setShowAnimator(){
        showAnimator.playTogether(scaleWidth, scaleHeight, fade, moveX, moveY);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible at the first frame; ads resume only once the picker is
                // fully shown.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!premiumStatus && bannerAdsManager != null) {
                    bannerAdsManager.resumeAdView();
                }
            }
        });
    }

    /**
     * Apply scale and move animations to the relevant ObjectAnimators, then create
     * an AnimatorSet from them.
     */
    private void setHideAnimator(){
        hideAnimator.playTogether(scaleWidth, scaleHeight, fade, moveX, moveY);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Ads are paused as soon as hiding begins, and the view becomes GONE only after
                // the shrink ends.
                if(!premiumStatus && bannerAdsManager != null) {
                    bannerAdsManager.pauseAdView();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }

    void addToWindow(){
        // The parent checks make adding and removing repeatable, since WindowManager throws if a
        // view is added twice or a view that is not attached is removed.
        if(getParent() == null){
            windowManager.addView(this, layoutParams);
        }
    }

    void removeFromWindow(){
        if(getParent() != null){
            windowManager.removeView(this);
        }
    }


    /**
     * After the KaomojiPicker view is initialized, set layout params for its WindowManager.LayoutParam
     * field.
     */
    private void initPickerLayoutParams(){
        // The height of 0 is filled in by updatePickerLayoutParams. FLAG_NOT_TOUCH_MODAL lets
        // touches outside reach the windows behind, and FLAG_NOT_FOCUSABLE keeps input focus in
        // the app underneath.
        layoutParams = new WindowManager.LayoutParams(
                FloaterController.maxWidth - (int) getResources().getDimension(R.dimen.activity_horizontal_margin),
                0,
                FloaterController.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Default relative to left of screen
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        addToWindow();
    }



    /**
     * Sets X and Y coordinates, and height based on the docked Floater's height.
     */
    void updatePickerLayoutParams(){
        // bottom is the docked floater's dp height (the minimum plus the stored docked height)
        // converted to pixels, plus two buffers. For example, 40 + 20 = 60 dp at density 2 gives
        // 120 px, and with an 8 px buffer, bottom = 136.
        int buffer = (int) getResources().getDimension(R.dimen.view_vertical_padding);
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        getResources().getInteger(R.integer.floater_min_height) +
                        SharedPrefsFloater.getInstance(getContext()).get("floater_height_docked",
                                getResources().getInteger(R.integer.floater_default_height)),
                        getResources().getDisplayMetrics()) + buffer * 2;

        layoutParams.width = FloaterController.maxWidth - (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        // The height fills the display below that offset, less one buffer and the status bar. With
        // maxHeight 1920 and a 48 px status bar: 1920 - 136 - 8 - 48 = 1728.
        layoutParams.height = FloaterController.maxHeight - bottom - buffer - DeviceInfo.getStatusBarHeight(getContext());   //Base it off the top of the view
        layoutParams.x = buffer;
        layoutParams.y = bottom;

        // While detached, the new params take effect at the next addToWindow.
        if(getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }



    private void initPicker(){
        //Create linearLayout to store the TabLayout and ViewPager
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Colors come from the stored docked-floater colors, falling back to white or
        // colorPrimary.
        linearLayout.setBackgroundColor(SharedPrefsFloater.getInstance(getContext()).get("floater_back_color_docked", Color.WHITE));
        TabLayout tabLayout = createTabLayout(linearLayout);    //Initialize the TabLayout

        //Create the ViewPager that will select kaomoji
        ViewPager viewPager = new ViewPager(getContext());
        // The manager links the tabs to the pager; the listener is set before manager.load.
        manager = new KaomojiPickerManager(getContext(), tabLayout, viewPager);
        manager.setOnKaomojiPressedListener(new KaomojiListAdapter.OnKaomojiPressedListener() {
            @Override
            public void onKaomojiPressed(int position, Kaomoji kaomoji) {
                pasteItem(kaomoji);
            }

            @Override
            public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
                // A long press toggles favorite status everywhere except on the favorites tab. The
                // kaomoji records the change, and the manager updates that list position.
                if (!manager.isCurrentFavorites()) {
                    kaomoji.toggleFavorite(getContext());
                    manager.toggleFavorite(position);
                }
            }
        });

        //Load the groups once the listener has been set
        manager.load(getContext());

        linearLayout.addView(tabLayout);
        // A weight of 1 lets the pager take all the height left below the tabs.
        linearLayout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        addView(linearLayout);
    }


    private TabLayout createTabLayout(LinearLayout linearLayout){
        // The parent is passed only so layout params are resolved; the tab layout is attached
        // later with addView.
        TabLayout tabLayout = (TabLayout) LayoutInflater.from(getContext()).inflate(R.layout.kaomoji_picker_tabs, linearLayout, false);

        // Scrollable mode lets any number of groups fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setBackgroundColor(SharedPrefsFloater.getInstance(getContext()).get("floater_fore_color_docked", getResources().getColor(R.color.colorPrimary)));
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.white), getResources().getColor(R.color.colorAccent));

        return tabLayout;
    }



    /**
     * Scale and alpha run from 0 to 1 while the translation runs from (x, y) to 0, so the picker
     * grows out of the given point. For example, (300, 50) slides to (0, 0).
     */
    public void showPicker(int x, int y){
        scaleWidth.setFloatValues(0, 1f);
        scaleHeight.setFloatValues(0, 1f);
        fade.setFloatValues(0, 1f);
        moveX.setFloatValues(x, 0);
        moveY.setFloatValues(y, 0);
        showAnimator.start();
    }

    public void hidePicker(int x, int y){
        // Single values animate from the current scale and alpha down to 0, so hiding in the
        // middle of a show shrinks from wherever it stopped.
        scaleWidth.setFloatValues(0);
        scaleHeight.setFloatValues(0);
        fade.setFloatValues(0);
        moveX.setFloatValues(0, x);
        moveY.setFloatValues(0, y);
        hideAnimator.start();
    }


    public void fadeOutPicker(){
        // Dims to 0.2 from the current alpha.
        fadeAnimator.setFloatValues(0.2f);
        fadeAnimator.start();
    }

    public void fadeInPicker(){
        fadeAnimator.setFloatValues(1f);
        // A fade already in progress is not restarted.
        if(!fadeAnimator.isStarted()) {
            fadeAnimator.start();
        }
    }


    private void pasteItem(Kaomoji kaomoji){
        String kaomojiString = kaomoji.toString();

        // Escaping is applied only when there is a target node, using that app's package name.
        if(EscapeKeysManager.isEscapeNeeded(getContext()) && nodeInfo != null){
            kaomojiString = EscapeKeysManager.applyEscapeFlags(getContext(), nodeInfo.getPackageName().toString(), kaomojiString);
        }

        // By default the clipboard gets a leading space and no trailing space, so "x" becomes "
        // x"; the same string is used as the clip label.
        if(SharedPrefsDefault.getInstance(getContext()).get("addSelectedClipBoard", true)){
            String clipboardContent = (SharedPrefsDefault.getInstance(getContext()).get("spaceBeforePaste", true) ? " " : "") +
                    kaomojiString +
                    (SharedPrefsDefault.getInstance(getContext()).get("spaceAfterPaste", false) ? " " : "");
            clipboardManager.setPrimaryClip(ClipData.newPlainText(clipboardContent, clipboardContent));

            if(SharedPrefsDefault.getInstance(getContext()).get("showClipboardToast", true)){
                // The toast shows the kaomoji without the added spaces.
                Toast.makeText(getContext(), String.format(getResources().getString(R.string.copy_to_clipboard), kaomojiString), Toast.LENGTH_SHORT).show();
            }
        }

        if(nodeInfo != null){
            nodeInfo.refresh(); //Refresh to get the node's current text and selection

            // ACTION_SET_TEXT replaces the whole field, so getInsertedText rebuilds the full text
            // around the caret or selection.
            Bundle bundle = new Bundle();
            bundle.putString(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                    getInsertedText(kaomojiString));

            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
        }

        // Use is recorded for every pick, whether or not anything was copied or pasted.
        kaomoji.use(getContext());

        // The default is to hide after a pick, but only when a listener was given.
        if(SharedPrefsDefault.getInstance(getContext()).get("hideAfterKaomojiPicked", true) && onClickListener != null){
            onClickListener.onClick(null);
        }
    }

    /**
     * Returns the paste alone when the field has no text or no selection (start is -1). A
     * selection is replaced without any spaces. At a caret, spaceBeforeKaomoji and
     * spaceAfterKaomoji apply, so with "hello" and the caret at 5 the result is "hello" + " " +
     * paste. With "hello world", start 6 and end 11, the result is "hello " + paste.
     */
    private String getInsertedText(String paste){
        CharSequence textCS = nodeInfo.getText();
        if (textCS == null) return paste;

        int selectStart = nodeInfo.getTextSelectionStart();
        int selectEnd = nodeInfo.getTextSelectionEnd();
        if(selectStart == -1) return paste;

        return  (selectStart != selectEnd) ?
                String.valueOf(textCS.subSequence(0, selectStart)) +
                        paste +
                        textCS.subSequence(selectEnd, textCS.length()) :

                String.valueOf(textCS.subSequence(0,selectStart)) +
                        (SharedPrefsDefault.getInstance(getContext()).get("spaceBeforeKaomoji", true) ? " " : "") +
                        paste +
                        (SharedPrefsDefault.getInstance(getContext()).get("spaceAfterKaomoji", false) ? " " : "") +
                        textCS.subSequence(selectEnd, textCS.length());
    }




    public void reloadGroupForGroupID(Context context, long groupID) {
        // Delegates to the manager so that one group's list can be reloaded after its data
        // changes.
        manager.reloadGroup(context, groupID);
    }

    /**
     * Called only from the billing callback; the banner is added to linearLayout.
     */
    private void placeAds(){
        if(!premiumStatus){
            bannerAdsManager = new BannerAdsManager(getContext(),
                    linearLayout,
                    AdsManager.BannerLocation.FLOATING_PICKER,
                    AdSize.BANNER);
            bannerAdsManager.loadAds();
        }
    }

    private void verifyPremium(){
        // Users already known to be premium never start billing, so no ads are placed.
        if(!PremiumStatus.isPremiumUser()){
            billingManager = new BillingManager(getContext(), new BillingManager.BillingUpdatesListener() {
                @Override
                public void onBillingClientSetupFinished() { }

                @Override
                public void onConsumeFinished(String token, int result) { }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    // Each update re-checks the purchases and places ads when they do not confer
                    // premium, and the billing client is destroyed after handling that update.
                    premiumStatus = PremiumStatus.verifyPurchase(getContext(), purchases);
                    if(!premiumStatus){
                        placeAds();
                    }

                    billingManager.destroy();
                }
            });
        }
    }
}
