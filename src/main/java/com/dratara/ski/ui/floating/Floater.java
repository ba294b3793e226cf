/*
 * A draggable overlay bubble lives in its own WindowManager window, next to a trash target window
 * that shows only while it is being dragged. Touches go through onTouch to a docked or undocked
 * handler; a press records a hit rect and start point, leaving that rect switches to dragging, and
 * a release either toggles docking with a move animation, saves the position as screen fractions,
 * or hides the bubble when it is over the trash. Holding still for 350 ms while undocked can paste
 * into an accessibility node supplied from outside. Appearance is reloaded from preferences for
 * each look: default, docked or glimpse. floaterLayoutParams is the shared pixel position that
 * drags, the dock animation and repositioning all write. The window is added only when the show
 * animation starts and removed when the hide animation ends.
 */
package com.dratara.ski.ui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dratara.ski.DeviceInfo;
import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.notifications.NotifyFloaterTrashed;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;

/**
 * A text view used as an overlay; it handles its own touches, so the touch listener is set to
 * itself in initFloater.
 */
@SuppressLint("ViewConstructor")
class Floater extends AutoResizeTextView implements View.OnTouchListener {

    public static final String TAG = Floater.class.getSimpleName();

    /**
     * The same manager receives both the floater view and the trash view, so both are added, moved
     * and removed through it.
     */
    private WindowManager windowManager;

    /**
     * Both use START|TOP gravity, so x and y are pixel offsets from the top-left. Floater params
     * change during drags and animations. Trash params are fixed at the bottom centre by
     * repositionTrash.
     */
    private WindowManager.LayoutParams floaterLayoutParams, trashLayoutParams;

    // Touch state
    private int touchX, touchY;

    // UI elements
    private ImageView trash;

    // Animators
    private ValueAnimator dockAnimatorMoveX;
    /**
     * Both move animators get their start and end values from autoMoveToPosition just before each
     * run of dockAnimator.
     */
    private ValueAnimator dockAnimatorMoveY;
    /**
     * One alpha animator serves fading in both directions; fadeInFloater and fadeOutFloater
     * replace its target value before starting it.
     */
    private ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.2f);
    /**
     * These sets are built once during init and restarted later; their listeners do the window,
     * visibility and home-watch work, so changing them changes the show/hide lifecycle.
     */
    private AnimatorSet showAnimator = new AnimatorSet();
    private AnimatorSet hideAnimator = new AnimatorSet();
    private AnimatorSet dockAnimator = new AnimatorSet();
    private AnimatorSet showTrashAnimator = new AnimatorSet();
    private AnimatorSet hideTrashAnimator = new AnimatorSet();

    /**
     * Flipped by dock() and undock() when the dock animation starts, not when it ends. It chooses
     * the touch handler and the icon set.
     */
    private boolean isDocked;

    /**
     * The hit rect captured on ACTION_DOWN, in the same coordinates as the layout params. A later
     * touch outside it turns a tap into a drag.
     */
    private Rect rect = null;
    /**
     * Built by repositionTrash, which initTrashLayoutParams calls during construction, so it is
     * set before any isInTrash call.
     */
    private Rect trashRect = null;

    /**
     * Active only while the floater is shown: the show animation starts it and the hide animation
     * stops it.
     */
    private HomeWatcher homeWatcher;

    /**
     * The floater starts undocked and GONE. Nothing is added to the window manager until
     * showFloater runs the show animation.
     */
    public Floater(Context context, WindowManager windowManager) {
        super(context);

        this.isDocked  = false;
        this.windowManager = windowManager;

        init();
    }

    /**
     * Configuration work is handed to the controller. This class only reads
     * FloaterController.maxWidth and maxHeight when it positions itself.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Let the controller react to the configuration change
        FloaterController.getInstance(getContext()).configurationChanged(getContext());
    }

    /**
     * The animators are created before the views are configured. The trash animators are created
     * inside initTrash because they target the trash view, which must exist first.
     */
    private void init() {
        setShowAnimator();
        setHideAnimator();
        setDockAnimator();
        initFloater();
        initTrash();
        createHomeWatcher();
    }

    /**
     * Visibility starts at GONE, so the first showFloater call passes its visibility check and
     * runs the show animation.
     */
    private void initFloater() {
        this.setMaxLines(1);
        this.setGravity(Gravity.CENTER);
        this.setElevation(getResources().getDimension(R.dimen.floater_elevation));
        this.setOnTouchListener(this);
        initDefaultFloaterLayoutParams();
        this.setVisibility(GONE);
    }

    /**
     * The trash is a separate window-level view, so it can sit at the bottom of the screen no
     * matter where the floater is.
     */
    private void initTrash() {
        trash = new ImageView(this.getContext());
        // mutate() gives this view its own drawable state, so the white color filter does not
        // spread to other users of the same drawable resource.
        trash.setImageDrawable(getResources().getDrawable(R.drawable.ic_trash).mutate());
        trash.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        trash.setScaleType(ImageView.ScaleType.CENTER);
        // checkTrashColor and resetTrashColor cast this background to GradientDrawable, so the
        // resource must stay a shape drawable.
        trash.setBackgroundResource(R.drawable.trash_background_circle);
        initTrashLayoutParams();
        setShowTrashAnimator();
        setHideTrashAnimator();
    }

    /**
     * Pressing home reacts to whether alwaysShowFloater is set, which defaults to false.
     */
    private void createHomeWatcher() {
        homeWatcher = new HomeWatcher(getContext());
        homeWatcher.setOnHomePressedListener(
                new HomeWatcher.OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        // With alwaysShowFloater the floater stays on screen. The controller's
                        // undockFloater is called only when this floater is docked, closing the
                        // picker. Otherwise the home key hides the floater.
                        if (SharedPrefsDefault.getInstance(Floater.this.getContext()).get("alwaysShowFloater", false)) {
                            if (Floater.this.isDocked()) {
                                Floater.this.isDocked = true;
                                FloaterController.getInstance(Floater.this.getContext()).undockFloater();
                            }
                        } else {
                            FloaterController.getInstance(Floater.this.getContext()).hideFloater();
                        }
                    }

                    @Override
                    public void onHomeLongPressed() {
                        // A long press of home is handled the same way as a short press.
                        if (SharedPrefsDefault.getInstance(Floater.this.getContext()).get("alwaysShowFloater", false)) {
                            if (Floater.this.isDocked()) {
                                Floater.this.isDocked = true;
                                FloaterController.getInstance(Floater.this.getContext()).undockFloater();
                            }
                        } else {
                            FloaterController.getInstance(Floater.this.getContext()).hideFloater();
                        }
                    }
                }
        );
    }

    /**
     * The stored fractions are turned into pixels from the current maxWidth and maxHeight. With
     * the defaults 1.0 and 0.25 and a 1080×2000 area, x becomes 1080 and y becomes 500. The view
     * is only updated when attached; otherwise the new params are used by the next addView.
     */
    void repositionFloater() {
        // Update LayoutParams
        floaterLayoutParams.x = getScreenDistanceX(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_x", 1.0f));
        floaterLayoutParams.y = getScreenDistanceY(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_y", 0.25f));

        // Update floater position
        if (this.isAttachedToWindow()) windowManager.updateViewLayout(this, floaterLayoutParams);
    }

    /**
     * The trash is centred horizontally and sits on the bottom edge. For example, maxWidth 1080
     * and width 168 give x = (1080 − 168) / 2 = 456; maxHeight 2000 and height 168 give y = 1832.
     */
    void repositionTrash() {
        trashLayoutParams.x = (FloaterController.maxWidth - trashLayoutParams.width) / 2;
        trashLayoutParams.y = FloaterController.maxHeight - trashLayoutParams.height;

        // trashRect uses the layout coordinates, as the floater's rect does, which getTrueY and
        // the touch positions checked by isInTrash share. For example, trash y 1800 gives a rect
        // top of 1800.
        trashRect = new Rect(
                trashLayoutParams.x,
                trashLayoutParams.y,
                trashLayoutParams.x + trashLayoutParams.width,
                trashLayoutParams.y + trashLayoutParams.height
        );

        // Update trash position
        if (trash.isAttachedToWindow()) windowManager.updateViewLayout(trash, trashLayoutParams);
    }

    /**
     * REST is the start state and TOUCH follows a press. REPOSITION follows leaving the hit rect,
     * and PASTE follows the paste timer. TRANSPARENT is never set inside this class; it comes only
     * through setState.
     */
    enum State {
        REST,
        TOUCH,
        REPOSITION,
        TRANSPARENT,
        PASTE
    }

    private State state = State.REST;

    /**
     * Lets outside code set the state, which is the only way TRANSPARENT is entered here. It
     * affects the next icon refresh and the docked release handling.
     */
    void setState(State state) {
        this.state = state;
    }

    /**
     * TRANSPARENT takes precedence over docking: a docked floater in TRANSPARENT still gets the
     * glimpse look.
     */
    void updateFloaterIcon() {
        if (state == State.TRANSPARENT) {
            switchToGlimpse();
        } else {
            if (isDocked) {
                switchToDocked();
            } else {
                switchToDefault();
            }
        }
    }

    /**
     * Each look reads the same group of preferences with a different suffix; here it is
     * "_default". Width and height are a resource minimum plus a stored extra, in dp, turned into
     * pixels. For example, a minimum of 40 plus a stored 16 is 56 dp, which is 168 px at density
     * 3.
     */
    private void switchToDefault() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Update shape
        if (SharedPrefsFloater.getInstance(getContext()).get("floater_shape_default", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) == SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) {
            // Both branches leave a GradientDrawable background, which the color and corner-radius
            // calls below cast to.
            setBackgroundResource(R.drawable.floater_circle);
        } else {
            setBackgroundResource(R.drawable.floater_rect);
            ((GradientDrawable) getBackground()).setCornerRadius(SharedPrefsFloater.getInstance(getContext()).get("floater_rect_corners_default", 0));
        }

        // Update Layout Params
        floaterLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_width) + SharedPrefsFloater.getInstance(getContext()).get("floater_width_default", getResources().getInteger(R.integer.floater_default_width))), displayMetrics);
        // The new size is pushed to the window right away when attached. Otherwise it waits in the
        // params for addView.
        floaterLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_height) + SharedPrefsFloater.getInstance(getContext()).get("floater_height_default", getResources().getInteger(R.integer.floater_default_height))), displayMetrics);
        //update floater layoutparams
        if (this.isAttachedToWindow()) windowManager.updateViewLayout(this, floaterLayoutParams);

        // Update appearance
        ((GradientDrawable) getBackground()).setColor(SharedPrefsFloater.getInstance(getContext()).get("floater_back_color_default", Color.WHITE));
        setTextColor(SharedPrefsFloater.getInstance(getContext()).get("floater_fore_color_default", getResources().getColor(R.color.colorPrimary)));
        setText(SharedPrefsFloater.getInstance(getContext()).get("floater_icon_default", getResources().getString(R.string.default_floater)));

        // Update padding
        this.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_left_default", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_top_default", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_right_default", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_bottom_default", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics));

        // Update automatic text resizing
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 120f);
    }

    /**
     * The same steps as switchToDefault, but with "_docked" keys and the docked default icon
     * string.
     */
    private void switchToDocked() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Update shape
        if (SharedPrefsFloater.getInstance(getContext()).get("floater_shape_docked", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) == SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) {
            setBackgroundResource(R.drawable.floater_circle);
        } else {
            setBackgroundResource(R.drawable.floater_rect);
            ((GradientDrawable) getBackground()).setCornerRadius(SharedPrefsFloater.getInstance(getContext()).get("floater_rect_corners_docked", 0));
        }

        // Update Layout Params
        floaterLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_width) + SharedPrefsFloater.getInstance(getContext()).get("floater_width_docked", getResources().getInteger(R.integer.floater_default_width))), displayMetrics);
        floaterLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_height) + SharedPrefsFloater.getInstance(getContext()).get("floater_height_docked", getResources().getInteger(R.integer.floater_default_height))), displayMetrics);
        //update floater layoutparams
        if (this.isAttachedToWindow()) windowManager.updateViewLayout(this, floaterLayoutParams);

        // Update appearance
        ((GradientDrawable) getBackground()).setColor(SharedPrefsFloater.getInstance(getContext()).get("floater_back_color_docked", Color.WHITE));
        setTextColor(SharedPrefsFloater.getInstance(getContext()).get("floater_fore_color_docked", getResources().getColor(R.color.colorPrimary)));
        setText(SharedPrefsFloater.getInstance(getContext()).get("floater_icon_docked", getResources().getString(R.string.default_floater_docked)));

        // Update padding
        this.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_left_docked", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_top_docked", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_right_docked", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_bottom_docked", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics));

        // Update automatic text resizing
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 120f);
    }

    /**
     * The same steps again with "_glimpse" keys; updateFloaterIcon uses this look when the state
     * is TRANSPARENT.
     */
    private void switchToGlimpse() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Update shape
        if (SharedPrefsFloater.getInstance(getContext()).get("floater_shape_glimpse", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) == SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE) {
            setBackgroundResource(R.drawable.floater_circle);
        } else {
            setBackgroundResource(R.drawable.floater_rect);
            ((GradientDrawable) getBackground()).setCornerRadius(SharedPrefsFloater.getInstance(getContext()).get("floater_rect_corners_glimpse", 0));
        }

        // Update Layout Params
        floaterLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_width) + SharedPrefsFloater.getInstance(getContext()).get("floater_width_glimpse", getResources().getInteger(R.integer.floater_default_width))), displayMetrics);
        floaterLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_height) + SharedPrefsFloater.getInstance(getContext()).get("floater_height_glimpse", getResources().getInteger(R.integer.floater_default_height))), displayMetrics);

        if (this.isAttachedToWindow()) windowManager.updateViewLayout(this, floaterLayoutParams);

        // Update appearance
        ((GradientDrawable) getBackground()).setColor(SharedPrefsFloater.getInstance(getContext()).get("floater_back_color_glimpse", Color.WHITE));
        setTextColor(SharedPrefsFloater.getInstance(getContext()).get("floater_fore_color_glimpse", getResources().getColor(R.color.colorPrimary)));
        setText(SharedPrefsFloater.getInstance(getContext()).get("floater_icon_glimpse", getResources().getString(R.string.default_floater_glimpse)));

        // Update padding
        this.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_left_glimpse", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_top_glimpse", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_right_glimpse", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsFloater.getInstance(getContext()).get("floater_padding_bottom_glimpse", getResources().getInteger(R.integer.floater_padding_default)), displayMetrics));

        // Update automatic text resizing
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 120f);
    }

    /**
     * The view grows from nothing while fading in, with an overshoot. All setup happens in
     * onAnimationStart, before the first frame.
     */
    private void setShowAnimator() {
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        ObjectAnimator showFadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);

        showAnimator.playTogether(showScaleX, showScaleY, showFadeIn);
        showAnimator.setInterpolator(new OvershootInterpolator());

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Floater.this.setVisibility(VISIBLE);
                // repositionFloater runs before addToWindow, so addView places the floater at the
                // stored position. updateFloaterIcon runs after it, so its size update reaches an
                // attached view.
                Floater.this.repositionFloater();
                Floater.this.addToWindow();
                Floater.this.updateFloaterIcon();
                Floater.this.homeWatcher.startWatch();
            }
        });
    }

    /**
     * No interpolator or duration is set here, so the AnimatorSet uses its defaults. The view is
     * removed from the window only after it has shrunk.
     */
    private void setHideAnimator() {
        // Set hide animation
        ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1, 0);
        ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0);
        ObjectAnimator hideFadeOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);

        hideAnimator.playTogether(hideScaleX, hideScaleY, hideFadeOut);

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Floater.this.setVisibility(GONE);
                Floater.this.removeFromWindow();
                // With alwaysShowFloater set, hiding the floater posts a notification.
                if (SharedPrefsDefault.getInstance(Floater.this.getContext()).get("alwaysShowFloater", false)) NotifyFloaterTrashed.createNotification(Floater.this.getContext());
                Floater.this.homeWatcher.stopWatch();
            }
        });
    }

    /**
     * A single set moves the floater in both directions; whether it docks or undocks depends on
     * isDocked when the set starts. The length comes from the platform's long animation time.
     */
    private void setDockAnimator() {
        dockAnimatorMoveX = ValueAnimator.ofInt(0, 0);
        dockAnimatorMoveY = ValueAnimator.ofInt(0, 0);

        dockAnimatorMoveX.setInterpolator(new OvershootInterpolator(0.8f));
        dockAnimatorMoveY.setInterpolator(new OvershootInterpolator(0.8f));

        dockAnimatorMoveX.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        dockAnimatorMoveY.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        // Each animator updates its own coordinate and pushes the layout on every frame, so one
        // frame can cause two updateViewLayout calls, one for x and one for y.
        dockAnimatorMoveX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int value;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {//avoid crashes when updating viewlayout when animation is still running except view isn't attached any more.
                    value = (int) animation.getAnimatedValue();
                    Floater.this.floaterLayoutParams.x = value;
                    if (Floater.this.isAttachedToWindow())
                        Floater.this.windowManager.updateViewLayout(Floater.this, Floater.this.floaterLayoutParams);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
        dockAnimatorMoveY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int value;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {//avoid crashes when updating viewlayout when animation is still running except view isn't attached any more.
                    value = (int) animation.getAnimatedValue();
                    Floater.this.floaterLayoutParams.y = value;
                    if (Floater.this.isAttachedToWindow())
                        Floater.this.windowManager.updateViewLayout(Floater.this, Floater.this.floaterLayoutParams);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

        dockAnimator.playTogether(dockAnimatorMoveX, dockAnimatorMoveY);

        // The dock state flips as the move starts, so every run of dockAnimator toggles docking.
        // The icon switches right away, and clicks and focus are turned off until the move ends.
        dockAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Floater.this.setClickable(false);
                Floater.this.setFocusableInTouchMode(false);

                // dock() and undock() send the controller the current x and y, which are still the
                // coordinates from before the move.
                if (Floater.this.isDocked) {
                    Floater.this.undock();
                } else {
                    Floater.this.dock();
                }

                Floater.this.updateFloaterIcon();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Floater.this.setClickable(true);
                Floater.this.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * The trash becomes visible at the start because addToWindow set it to GONE.
     */
    private void setShowTrashAnimator() {
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(trash, "scaleX", 0, 1);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(trash, "scaleY", 0, 1);
        ObjectAnimator showFadeIn = ObjectAnimator.ofFloat(trash, "alpha", 0, 1);

        showTrashAnimator.playTogether(showScaleX, showScaleY, showFadeIn);

        showTrashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                trash.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * At the end the trash is hidden and its color is reset, so the next drag starts with the
     * default background.
     */
    private void setHideTrashAnimator() {
        ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(trash, "scaleX", 1, 0);
        ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(trash, "scaleY", 1, 0);
        ObjectAnimator hideFadeOut = ObjectAnimator.ofFloat(trash, "alpha", 1, 0);

        hideTrashAnimator.playTogether(hideScaleX, hideScaleY, hideFadeOut);

        hideTrashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                trash.setVisibility(View.GONE);
                resetTrashColor();
            }
        });
    }

    /**
     * Undocking here only clears the flag and tells the controller to hide the picker; nothing
     * moves. A GONE floater is already hidden, so the hide animation is skipped.
     */
    void hideFloater() {
        if (this.isDocked) {
            this.undock();
        }
        if (this.getVisibility() != View.GONE) {
            hideAnimator.start();
        }
    }

    /**
     * Any visibility other than VISIBLE starts the show animation, whose start listener adds the
     * windows.
     */
    void showFloater() {
        if (this.getVisibility() != View.VISIBLE) {
            showAnimator.start();
        }
    }

    boolean isDocked() {
        return isDocked;
    }

    /**
     * The parent checks stop a view from being added twice, which the window manager rejects. The
     * trash is set to GONE so it shows only during a drag.
     */
    private void addToWindow() {
        trash.setVisibility(GONE);
        if (trash.getParent() == null) {
            windowManager.addView(trash, trashLayoutParams);
        }

        if (this.getParent() == null) {
            windowManager.addView(this, floaterLayoutParams);
        }
    }

    /**
     * The parent checks make this safe to call when the views were never added or were already
     * removed.
     */
    void removeFromWindow() {
        if (this.getParent() != null) {
            windowManager.removeView(this);
        }
        if (trash.getParent() != null) {
            windowManager.removeView(trash);
        }
    }

    /**
     * Not focusable, so key input stays with the app underneath. Not touch modal, so touches
     * outside the floater reach the windows behind it.
     */
    private void initDefaultFloaterLayoutParams() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        floaterLayoutParams = new WindowManager.LayoutParams(
                // Width
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_width) + SharedPrefsFloater.getInstance(getContext()).get("floater_width_default", getResources().getInteger(R.integer.floater_default_width))), displayMetrics),
                // Height
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getResources().getInteger(R.integer.floater_min_height) + SharedPrefsFloater.getInstance(getContext()).get("floater_height_default", getResources().getInteger(R.integer.floater_default_height))), displayMetrics),
                // Type
                FloaterController.getWindowType(),
                // Flags: not touch modal, not focusable
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    // Format
                    PixelFormat.TRANSLUCENT
        );

        // Location of origin (top left)
        floaterLayoutParams.gravity = Gravity.START | Gravity.TOP;

        floaterLayoutParams.x = getScreenDistanceX(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_x", 1.0f));
        floaterLayoutParams.y = getScreenDistanceY(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_y", 0.25f));
    }

    /**
     * The trash window is a square of trash_size pixels with the same window type and flags as the
     * floater. repositionTrash then sets its position and trashRect.
     */
    private void initTrashLayoutParams() {
        trashLayoutParams = new WindowManager.LayoutParams(
                (int) this.getContext().getResources().getDimension(R.dimen.trash_size),
                (int) this.getContext().getResources().getDimension(R.dimen.trash_size),
                FloaterController.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Location of origin (top left)
        trashLayoutParams.gravity = Gravity.START | Gravity.TOP;

        repositionTrash();
    }

    /**
     * The inverse of getScreenDistanceX: an x of 540 with maxWidth 1080 is stored as 0.5, so saved
     * positions scale with the screen size.
     */
    private float getPercentageDistanceX(int length) {
        return (float) length / FloaterController.maxWidth;
    }

    private float getPercentageDistanceY(int length) {
        return (float) length / FloaterController.maxHeight;
    }

    /**
     * The cast truncates toward zero: 0.333 × 1080 = 359.64 becomes 359.
     */
    private int getScreenDistanceX(float percentage) {
        return (int) (percentage * FloaterController.maxWidth);
    }

    private int getScreenDistanceY(float percentage) {
        return (int) (percentage * FloaterController.maxHeight);
    }

    /**
     * The floater moves by the finger's change since the last event, not to the finger itself. So
     * the point first grabbed stays under the finger.
     */
    private void moveToPosition(int x, int y) {
        // Move floater by the distance travelled since the last touch position
        floaterLayoutParams.x = floaterLayoutParams.x + (x - touchX);
        floaterLayoutParams.y = floaterLayoutParams.y + (y - touchY);

        // Keep the floater on screen
        if (floaterLayoutParams.x < 0) {
            floaterLayoutParams.x = 0;
        }
        // Clamping uses the measured view width and height. For example, x 1000 with width 168 and
        // maxWidth 1080 overflows, so x becomes 912.
        if (floaterLayoutParams.x + getWidth() > FloaterController.maxWidth) {
            floaterLayoutParams.x = FloaterController.maxWidth - getWidth();
        }
        if (floaterLayoutParams.y < 0) {
            floaterLayoutParams.y = 0;
        }
        if (floaterLayoutParams.y + getHeight() > FloaterController.maxHeight) {
            floaterLayoutParams.y = FloaterController.maxHeight - getHeight();
        }

        // Update floater position
        if (this.isAttachedToWindow())
            windowManager.updateViewLayout(this, floaterLayoutParams);

        // The trash check uses the finger position, not the floater's rectangle.
        checkTrashColor(x, y);
    }

    /**
     * Each animation starts from the current position, so motion is continuous. Because
     * dockAnimator's start listener toggles docking, every call here also docks or undocks.
     */
    private void autoMoveToPosition(int x, int y) {
        // Automatically moves the floater to the desired destination
        dockAnimatorMoveX.setIntValues(
                floaterLayoutParams.x,
                x
        );

        dockAnimatorMoveY.setIntValues(
                floaterLayoutParams.y,
                y
        );

        dockAnimator.start();
    }

    /**
     * The status bar height is taken off the raw Y so touches match the vertical frame of the
     * layout params and rects. For example, raw 600 with a 72 px bar gives 528.
     */
    private int getTrueY(MotionEvent event) {
        return (int) event.getRawY() - DeviceInfo.getStatusBarHeight(getContext());
    }

    /**
     * bringToFront keeps the floater above its siblings while the picker is shown.
     */
    private void dock() {
        isDocked = true;
        FloaterController.getInstance(getContext()).revealPicker(floaterLayoutParams.x, floaterLayoutParams.y);
        this.bringToFront();
    }

    private void undock() {
        isDocked = false;
        FloaterController.getInstance(getContext()).hidePicker(floaterLayoutParams.x, floaterLayoutParams.y);
    }

    /**
     * Moves the floater back to its stored spot. Since the dock animator toggles state, this
     * undocks a docked floater.
     */
    void animateUndock() {
        autoMoveToPosition(
                getScreenDistanceX(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_x", 1.0f)),
                getScreenDistanceY(SharedPrefsFloater.getInstance(getContext()).get("floater_pos_y", 0.25f))
        );
    }

    /**
     * Both handlers return true for down, up, move and cancel, so the floater takes the whole
     * gesture. Other actions return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.isDocked) {
            return useDockedBehavior(event);
        } else {
            return useUndockedBehavior(event);
        }
    }

    /**
     * The docked hit rect is the full window bounds, with no edge buffer. The picker fades out
     * during the press and fades back in on release or drag.
     */
    private boolean useDockedBehavior(MotionEvent event) {
        switch (event.getAction()) {
            // Press down
            case MotionEvent.ACTION_DOWN:
                this.state = State.TOUCH; // Touch initiated

                this.rect = new Rect(
                        floaterLayoutParams.x,
                        floaterLayoutParams.y,
                        floaterLayoutParams.x + floaterLayoutParams.width,
                        floaterLayoutParams.y + floaterLayoutParams.height
                );

                touchX = (int) event.getRawX();
                touchY = getTrueY(event);

                FloaterController.getInstance(getContext()).fadeOutPicker();

                return true;
            // Release
            case MotionEvent.ACTION_UP:
                switch (this.state) {
                    case TOUCH:
                        FloaterController.getInstance(getContext()).fadeInPicker();
                        // A release inside the rect counts as a tap and animates the floater back
                        // to its saved position.
                        if (this.rect.contains((int) event.getRawX(), getTrueY(event))) {
                            this.animateUndock();
                        }
                        break;
                    case TRANSPARENT:
                        FloaterController.getInstance(getContext()).fadeInPicker();
                        break;
                    case REST:
                        break;
                    case PASTE:
                        break;
                    case REPOSITION:
                        break;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a move, so a cancelled gesture can still start a
                // drag.
                if (this.state == State.TOUCH || this.state == State.TRANSPARENT || this.state == State.REPOSITION) {
                    if (!this.rect.contains((int) event.getRawX(), getTrueY(event))) {
                        this.state = State.REPOSITION; // Reposition
                        // Undocking here is immediate and not animated. isDocked is now false, so
                        // the rest of the gesture goes to useUndockedBehavior in state REPOSITION,
                        // and that handler's release code saves the position or trashes the
                        // floater.
                        this.undock();
                        if (trash.getVisibility() != View.VISIBLE) {
                            this.showTrashAnimator.start();
                        }

                        FloaterController.getInstance(getContext()).fadeInPicker();
                    }

                    if (this.state == State.REPOSITION) {
                        this.moveToPosition((int) event.getRawX(), getTrueY(event));
                    }

                    // The last touch is updated even while still inside the rect. So when a drag
                    // starts, it moves only by the change since the previous event, not the whole
                    // way from the press.
                    this.touchX = (int) event.getRawX();
                    this.touchY = getTrueY(event);
                }

                return true;
        }

        return false;
    }

    /**
     * The undocked hit rect is inset by edge_buffer on each side. A press within the buffer of the
     * edge makes the first move count as a drag. For example, x 100, width 168 and buffer 20 give
     * a rect from 120 to 248.
     */
    private boolean useUndockedBehavior(MotionEvent event) {
        switch (event.getAction()) {
            // Press down
            case MotionEvent.ACTION_DOWN:
                this.state = State.TOUCH; // Touch initiated

                int padding = (int) this.getResources().getDimension(R.dimen.edge_buffer);

                this.rect = new Rect(
                        floaterLayoutParams.x + padding,
                        floaterLayoutParams.y + padding,
                        floaterLayoutParams.x + floaterLayoutParams.width - padding,
                        floaterLayoutParams.y + floaterLayoutParams.height - padding
                );


                touchX = (int) event.getRawX();
                touchY = getTrueY(event);

                // Holding still long enough lets the paste timer fire. A release or a drag cancels
                // it.
                this.startPasteTimer();

                return true;
            // Release
            case MotionEvent.ACTION_UP:
                this.stopPasteTimer();
                switch (this.state) {
                    case TOUCH:
                        // A tap docks the floater at the top-right, inset by the view paddings.
                        // For example, 1080 − 168 − 24 gives x 888.
                        if (this.rect.contains((int) event.getRawX(), getTrueY(event))) {
                            autoMoveToPosition(
                                    FloaterController.maxWidth
                                            - floaterLayoutParams.width
                                            - (int) this.getContext().getResources().getDimension(R.dimen.view_horizontal_padding),
                                    (int) this.getContext().getResources().getDimension(R.dimen.view_vertical_padding)
                            );
                        }
                        break;
                    case REST:
                        break;
                    case PASTE:
                        break;
                    case REPOSITION:
                        // The trash test uses the last recorded touch point from the final move,
                        // not the release point. A trashed floater keeps its previous saved
                        // position.
                        if (isInTrash(touchX, touchY)) {
                            this.hideFloater();
                        } else {
                            // Positions are saved as fractions of the screen, so repositionFloater
                            // can restore them at another size.
                            SharedPrefsFloater.getInstance(getContext()).put("floater_pos_x", getPercentageDistanceX(floaterLayoutParams.x));
                            SharedPrefsFloater.getInstance(getContext()).put("floater_pos_y", getPercentageDistanceY(floaterLayoutParams.y));
                        }

                        if (trash.getVisibility() != View.GONE) {
                            this.hideTrashAnimator.start();
                        }

                        break;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // PASTE is left out, so once the paste has fired, movement is ignored until the
                // next press.
                if (this.state == State.TOUCH || this.state == State.REPOSITION) {
                    if (!this.rect.contains((int) event.getRawX(), getTrueY(event))) {
                        this.state = State.REPOSITION; // Reposition
                        if (trash.getVisibility() != View.VISIBLE) {
                            this.showTrashAnimator.start();
                        }
                        this.stopPasteTimer();
                    }

                    if (this.state == State.REPOSITION) {
                        this.moveToPosition((int) event.getRawX(), getTrueY(event));
                    }

                    touchX = (int) event.getRawX();
                    touchY = getTrueY(event);
                }

                return true;
        }

        return false;
    }
    
    /**
     * Only the target value is replaced if the fade is already running. The icon is refreshed so a
     * state change made while faded shows up.
     */
    void fadeInFloater() {
        fadeAnimator.setFloatValues(1.0f);
        if (!fadeAnimator.isStarted()) {
            fadeAnimator.start();
        }
        updateFloaterIcon();
    }

    /**
     * start() restarts the fade from the current alpha toward 0.2.
     */
    void fadeOutFloater() {
        fadeAnimator.setFloatValues(0.2f);
        fadeAnimator.start();
    }

    /**
     * Not null only while a countdown is pending. onFinish and stopPasteTimer both clear it.
     */
    private CountDownTimer pasteTimer;

    /**
     * The node that receives the quick-paste action. When it is null the timer still sets PASTE
     * but pastes nothing.
     */
    private AccessibilityNodeInfo nodeInfo;

    void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    /**
     * A single 350 ms countdown; the tick is ignored. If quickPaste is off the state stays TOUCH,
     * so a later release can still count as a tap.
     */
    private void startPasteTimer() {
        pasteTimer = new CountDownTimer(350, 350) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Clearing the field first means a later stopPasteTimer will not cancel a timer
                // that has already finished.
                pasteTimer = null;

                if (SharedPrefsDefault.getInstance(Floater.this.getContext()).get("quickPaste", true)) {
                    if (SharedPrefsDefault.getInstance(Floater.this.getContext()).get("vibrateQuickPaste", true)) {
                        Vibrator vibrator = (Vibrator) Floater.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) vibrator.vibrate(220);
                    }

                    // Setting PASTE makes the release do nothing and the move handler ignore
                    // further motion.
                    Floater.this.state = State.PASTE;

                    if (Floater.this.nodeInfo != null) {
                        Floater.this.nodeInfo.performAction(AccessibilityNodeInfo.ACTION_PASTE);
                    }
                }
            }
        }.start();
    }

    private void stopPasteTimer() {
        if (pasteTimer != null) {
            pasteTimer.cancel();
            pasteTimer = null;
        }
    }

    // Trash code
    private boolean touchingTrash = false;

    private boolean isInTrash(int x, int y) {
        return trashRect.contains(x, y);
    }

    /**
     * The touchingTrash flag means the vibration and color change happen only when the finger
     * first enters the trash, not on every move event.
     */
    private void checkTrashColor(int x, int y) {
        if (isInTrash(x, y)) {
            if (!touchingTrash) {
                // Vibrate to alert user
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(60);

                ((GradientDrawable) trash.getBackground()).setColor(getResources().getColor(R.color.trash_background_remove));
                touchingTrash = true;
            }
        } else {
            if (touchingTrash) {
                this.resetTrashColor();
            }
        }
    }

    /**
     * Called when the finger leaves the trash and at the end of the hide-trash animation, so the
     * flag and color stay in step.
     */
    private void resetTrashColor() {
        ((GradientDrawable) trash.getBackground()).setColor(getResources().getColor(R.color.trash_background_default));
        touchingTrash = false;
    }
}
