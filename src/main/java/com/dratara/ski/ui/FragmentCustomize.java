/*
 * Lets the user edit how a floating overlay looks in three separate modes (default, docked and
 * glimpse), with a live preview, and saves the result. Every setting is kept in a three-slot array
 * indexed by the MODE_ constants. The arrays are filled from SharedPrefsFloater when the view is
 * created and loaded into the controls by switchMode. Each control's listener writes into the slot
 * of currentMode, updates the preview and calls showFAB. Tapping the FAB runs save(), which writes
 * all three modes back under the same keys, asks FloaterController to refresh the floater icon and
 * hides the FAB.
 */
package com.dratara.ski.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.dratara.ski.DeviceInfo;
import com.dratara.ski.Fields;
import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;
import com.dratara.ski.ui.floating.FloaterController;

/** Customize fragment. **/
public class FragmentCustomize extends Fragment implements
        View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = FragmentCustomize.class.getSimpleName();
    /**
     * The three mode codes double as indices 0 to 2 into every per-mode array below, so they must
     * stay contiguous and below 3.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_DOCKED = 1;
    private static final int MODE_GLIMPSE = 2;
    /**
     * Bound by ButterKnife.bind in onCreateView and cleared again by unbind in onDestroyView; none
     * of these views may be used outside that window.
     */
    @BindView(R.id.buttonDefault) Button floaterDefaultButton;
    @BindView(R.id.buttonDocked) Button floaterDockedButton;
    @BindView(R.id.buttonGlimpse) Button floaterGlimpseButton;
    @BindView(R.id.seekWidth) SeekBar seekWidth;
    @BindView(R.id.seekHeight) SeekBar seekHeight;
    @BindView(R.id.seekCorners) SeekBar seekCorners;
    @BindView(R.id.seekPaddingTop) SeekBar paddingTop;
    @BindView(R.id.seekPaddingBottom) SeekBar paddingBottom;
    @BindView(R.id.seekPaddingLeft) SeekBar paddingLeft;
    @BindView(R.id.seekPaddingRight) SeekBar paddingRight;
    @BindView(R.id.buttonColorDefault) Button colorsDefaultButton;
    @BindView(R.id.buttonKaomojiDefault) Button kaomojiDefaultButton;
    @BindView(R.id.buttonPaddingDefault) Button paddingDefaultButton;
    @BindView(R.id.buttonSizeDefault) Button sizeDefaultButton;
    @BindView(R.id.buttonCornersDefault) Button cornersDefaultButton;
    @BindView(R.id.shapeCircle) View shapeCircle;
    @BindView(R.id.shapeRect) View shapeRect;
    @BindView(R.id.preview) AutoResizeTextView preview;
    @BindView(R.id.selectedKaomoji) AutoResizeTextView chosenKaomoji;
    @BindView(R.id.colorFore) View colorFore;
    @BindView(R.id.colorBack) View colorBack;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.customizeContainer) ConstraintLayout container;
    @BindView(R.id.cardCorners) View cardCorners;
    @BindView(R.id.premiumBlockShape) View shapeBlock;
    @BindView(R.id.premiumBlockKaomoji) View kaomojiBlock;
    @BindView(R.id.premiumBlockCorners) View cornersBlock;
    @BindView(R.id.premiumBlockColors) View colorsBlock;
    @BindView(R.id.premiumBlockPadding) View paddingBlock;
    /**
     * Captured once in onCreateView and then changed in place by setFloaterWidth and
     * setFloaterHeight. The drag handler reads its width and height as the preview's size in
     * pixels.
     */
    ConstraintLayout.LayoutParams previewLayoutParams;
    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views; it stays null
     * until onCreateView runs.
     */
    Unbinder unbinder = null;
    /**
     * Index of the mode being edited. Every listener, dialog callback and activity result writes
     * into the arrays at this index.
     */
    private int currentMode = MODE_DEFAULT;
    /**
     * True only while switchMode pushes stored values into the seek bars. Those setProgress calls
     * reach onProgressChanged, and showFAB checks this flag so that switching modes alone does not
     * offer to save.
     */
    private boolean switchingMode = false;
    /**
     * One mutated circle and one mutated rect drawable per mode, so a colour or corner change made
     * in one mode is not visible on another mode's preview.
     */
    private Drawable[] drawablesCircle = new Drawable[3];
    private Drawable[] drawablesRect = new Drawable[3];
    /**
     * Placeholder with no listener; initAnimators replaces it with the preview's alpha fade before
     * switchMode first starts it.
     */
    ValueAnimator previewShapeAnimator = ValueAnimator.ofFloat(0, 0);
    /**
     * Kept as the same instances throughout; initAnimators adds their update listeners, and
     * animateShapeCircle and animateShapeRect set new start and end colours before each start.
     */
    ValueAnimator circleColorAnimator = ValueAnimator.ofArgb(0, 0);
    ValueAnimator rectColorAnimator = ValueAnimator.ofArgb(0, 0);
    /**
     * Last colour each mode's circle and rect selector reached, used as the start of the next
     * colour animation. They start at 0, a fully transparent colour, so the first animation fades
     * the selector in.
     */
    private int currentCircleColor[] = new int[3];
    private int currentRectColor[] = new int[3];
    /**
     * switchMode treats any value other than FLOATER_SHAPE_CIRCLE as rect.
     */
    private int selectedShape[] = new int[3];
    /**
     * Corner radius per mode, passed straight to GradientDrawable.setCornerRadius, which takes
     * pixels, unlike the size and padding values that are converted from dp.
     */
    private int selectedCorners[] = new int[3];
    /**
     * Width and height per mode are the seek bar progress: dp added on top of the
     * floater_min_width and floater_min_height resources, not the final size.
     */
    private int selectedWidth[] = new int[3];
    private int selectedHeight[] = new int[3];
    /**
     * Text shown in the floater for each mode; it comes from the preferences, the per-mode default
     * string resources, or the picker activity's result.
     */
    private String selectedKaomoji[] = new String[3];
    private int selectedBackground[] = new int[3];
    private int selectedForeground[] = new int[3];
    /**
     * Padding per side and mode, in dp; onProgressChanged converts each one to pixels before
     * applying it to the preview.
     */
    private int selectedPaddingTop[] = new int[3];
    private int selectedPaddingBottom[] = new int[3];
    private int selectedPaddingLeft[] = new int[3];
    private int selectedPaddingRight[] = new int[3];
    /**
     * Slide the FAB up from below the screen edge and back down; built in initAnimators from the
     * display height at that moment.
     */
    ObjectAnimator fabShowAnimator;
    ObjectAnimator fabHideAnimator;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance is the intended way to get a configured one.
     */
    public FragmentCustomize() { }

    /** Returns a new instance of this fragment.
     * @param context - context
     * @return fragment object
     * **/
    public static FragmentCustomize newInstance(Context context) {
        // Builds the fragment and attaches one transition set covering the app bar, the options
        // panel, the three mode buttons and the preview.
        FragmentCustomize fragment = new FragmentCustomize();
        // Explode, slide and fade transitions.
        TransitionSet transitionSet = new TransitionSet();
        Explode explode = (Explode) new Explode()
                .addTarget(R.id.appbar);
        Slide slide1 = (Slide) new Slide(Gravity.BOTTOM)
                .addTarget(R.id.options);
        // Resolves START against the current layout direction, so the mode buttons slide from the
        // left in left-to-right layouts and from the right in right-to-left ones.
        Slide slide2 = (Slide) new Slide(GravityCompat.getAbsoluteGravity(Gravity.START,
                context.getResources().getConfiguration().getLayoutDirection()))
                .addTarget(R.id.buttonDefault)
                .addTarget(R.id.buttonDocked)
                .addTarget(R.id.buttonGlimpse);
        Fade fade = (Fade) new Fade()
                .addTarget(R.id.preview);
        transitionSet.addTransition(explode).addTransition(slide1).addTransition(slide2).addTransition(fade);
        // The same set serves as enter and exit transition, so leaving the screen plays the same
        // motions as entering it.
        fragment.setEnterTransition(transitionSet);
        fragment.setExitTransition(transitionSet);
        return fragment;
    }
    /**
     * The order below matters: views are bound, drawables prepared, listeners attached,
     * preferences loaded and animators built before switchMode applies the default mode.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.content_customize, container, false);
        // Binding must come first; every field annotated with BindView is null until this returns.
        unbinder = ButterKnife.bind(this, v);
        ((ActivityBase) getActivity()).setupComponents(v.findViewById(R.id.toolbar));
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.GREY);
        // The preview's layout params must be a ConstraintLayout.LayoutParams, since the view sits
        // in the ConstraintLayout bound as container.
        this.previewLayoutParams = (ConstraintLayout.LayoutParams) preview.getLayoutParams();

        // Setup shapes.
        for(int i = 0; i < 3; i++) {
            // mutate() gives each copy its own drawable state, so setColor and setCornerRadius on
            // one mode's drawable do not change the others or other users of the same resource.
            drawablesCircle[i] = getResources().getDrawable(R.drawable.floater_circle).mutate();
            drawablesRect[i] = getResources().getDrawable(R.drawable.floater_rect).mutate();
        }
        // The selector backgrounds are mutated for the same reason, because the colour animators
        // recolour them in place.
        shapeCircle.setBackground(shapeCircle.getBackground().mutate());
        shapeRect.setBackground(shapeRect.getBackground().mutate());

        // Set up the UI.
        setButtons();
        initSharedPrefValues();
        // Must precede switchMode, which starts previewShapeAnimator and the colour animators;
        // before this they have no update listeners.
        initAnimators();
        // Because setButtons ran first, the setProgress calls inside switchMode reach
        // onProgressChanged and apply the stored size and padding to the preview. A seek bar
        // already at the stored value fires no callback.
        switchMode(MODE_DEFAULT);

        // Hide the fab initially.
        fab.setVisibility(View.GONE);
        return v;
    }
    /**
     * Re-checked on each resume, so returning from the premium screen shows or hides the blocker
     * overlays to match the current status.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Check if the user is a premium user.
        checkPremiumStatus();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the fragment instance may outlive its view, and the fields
        // must not be used after this.
        unbinder.unbind();
    }

    /** Sets up the initial values. **/
    private void initSharedPrefValues() {
        // Default.
        selectedShape[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_shape_default", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE);
        // Each preference key is a field name followed by the mode suffix (_default, _docked or
        // _glimpse). save() writes the same keys, so both lists must be changed together.
        selectedCorners[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_rect_corners_default", 0);
        // Missing values fall back to resources, except shape (circle), corners (0) and background
        // (white), which use literal defaults.
        selectedWidth[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_width_default", getResources().getInteger(R.integer.floater_default_width));
        selectedHeight[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_height_default", getResources().getInteger(R.integer.floater_default_height));
        selectedKaomoji[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_icon_default", getResources().getString(R.string.default_floater));
        selectedBackground[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_back_color_default", Color.WHITE);
        selectedForeground[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_fore_color_default", getResources().getColor(R.color.colorPrimary));
        selectedPaddingTop[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_top_default", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingBottom[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_bottom_default", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingLeft[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_left_default", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingRight[MODE_DEFAULT] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_right_default", getResources().getInteger(R.integer.floater_padding_default));
        // Docked.
        selectedShape[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_shape_docked", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE);
        // Docked mode reads the same fields with the _docked suffix; only its default text
        // resource differs from the default mode.
        selectedCorners[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_rect_corners_docked", 0);
        selectedWidth[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_width_docked", getResources().getInteger(R.integer.floater_default_width));
        selectedHeight[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_height_docked", getResources().getInteger(R.integer.floater_default_height));
        selectedKaomoji[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_icon_docked", getResources().getString(R.string.default_floater_docked));
        selectedBackground[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_back_color_docked", Color.WHITE);
        selectedForeground[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_fore_color_docked", getResources().getColor(R.color.colorPrimary));
        selectedPaddingTop[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_top_docked", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingBottom[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_bottom_docked", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingLeft[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_left_docked", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingRight[MODE_DOCKED] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_right_docked", getResources().getInteger(R.integer.floater_padding_default));
        // Glimpse.
        selectedShape[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_shape_glimpse", SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE);
        // Glimpse mode mirrors the two blocks above with the _glimpse suffix.
        selectedCorners[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_rect_corners_glimpse", 0);
        selectedWidth[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_width_glimpse", getResources().getInteger(R.integer.floater_default_width));
        selectedHeight[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_height_glimpse", getResources().getInteger(R.integer.floater_default_height));
        selectedKaomoji[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_icon_glimpse", getResources().getString(R.string.default_floater_glimpse));
        selectedBackground[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_back_color_glimpse", Color.WHITE);
        selectedForeground[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_fore_color_glimpse", getResources().getColor(R.color.colorPrimary));
        selectedPaddingTop[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_top_glimpse", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingBottom[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_bottom_glimpse", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingLeft[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_left_glimpse", getResources().getInteger(R.integer.floater_padding_default));
        selectedPaddingRight[MODE_GLIMPSE] = SharedPrefsFloater.getInstance(getActivity()).get("floater_padding_right_glimpse", getResources().getInteger(R.integer.floater_padding_default));
    }
    /** Sets up the animations. **/
    private void initAnimators() {
        // Preview shape alpha animator.
        previewShapeAnimator = ValueAnimator.ofFloat(0.2f, 1f);
        // The preview fades from 20% to full opacity over the short system animation time each
        // time a shape is applied.
        previewShapeAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        previewShapeAnimator.addUpdateListener((animator) -> preview.setAlpha((float) animator.getAnimatedValue()));
        // Circle color animator.
        circleColorAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        // The update listener reads currentMode on every frame, so the colour is stored in the
        // slot of whatever mode is current while the animation runs, not when it started.
        circleColorAnimator.addUpdateListener((animator) -> {
            currentCircleColor[currentMode] = (int) animator.getAnimatedValue();
            ((GradientDrawable)shapeCircle.getBackground()).setColor(currentCircleColor[currentMode]);
        });
        // Rect color animator.
        rectColorAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        rectColorAnimator.addUpdateListener((animator) -> {
            this.currentRectColor[this.currentMode] = (int) animator.getAnimatedValue();
            ((GradientDrawable)shapeRect.getBackground()).setColor(this.currentRectColor[this.currentMode]);
        });
        // FAB show animator.
        fabShowAnimator = ObjectAnimator.ofFloat(this.fab, "y", DeviceInfo.getDisplayMaxHeight(getActivity()) + getResources().getDimension(R.dimen.dialog_horizontal_margin),
                DeviceInfo.getDisplayMaxHeight(getActivity()) - getResources().getDimension(R.dimen.floater_size) - getResources().getDimension(R.dimen.activity_vertical_margin) -
                        ((ActivityMain)getActivity()).getAdViewHeight());
        // The show animation moves the FAB's y from one dialog margin below the display height up
        // to its resting place: display height minus the FAB size, the vertical margin and the ad
        // view height. The host must be an ActivityMain for that cast.
        fabShowAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        fabShowAnimator.setInterpolator(new FastOutSlowInInterpolator());
        fabShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible as the slide starts, so the FAB is not shown at its resting place
                // before moving.
                fab.setVisibility(View.VISIBLE);
            }
        });
        // FAB hide animator.
        fabHideAnimator = ObjectAnimator.ofFloat(this.fab, "y", DeviceInfo.getDisplayMaxHeight(getActivity()) - getResources().getDimension(R.dimen.floater_size) -
                        getResources().getDimension(R.dimen.activity_vertical_margin) - ((ActivityMain)getActivity()).getAdViewHeight(),
                DeviceInfo.getDisplayMaxHeight(getActivity()) + getResources().getDimension(R.dimen.dialog_horizontal_margin));
        // The hide animation runs the same two positions in reverse, accelerating downward.
        fabHideAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        fabHideAnimator.setInterpolator(new AccelerateInterpolator());
        fabHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE only when the slide ends, so the visibility checks in showFAB and
                // hideFAB see it hidden again.
                fab.setVisibility(View.GONE);
            }
        });
    }

    /** Switch feature mode, e.g. default or docked.
     * @param mode - mode code
     **/
    private void switchMode(int mode) {
        // Raised for the whole method so every programmatic seek bar change below is ignored by
        // showFAB.
        this.switchingMode = true;
        setFloaterButtonColor(mode);
        // The text is applied before the shape, and the shape before the colours, so the
        // background colour lands on the drawable that belongs to the new mode.
        setFloaterText(selectedKaomoji[mode]);
        // Switch shape.
        if(selectedShape[mode] == SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE)
            setShapeCircle(drawablesCircle[mode]);
        else
            setShapeRect(drawablesRect[mode]);
        // Set after the shape calls but before the seek bars, so onProgressChanged writes into the
        // new mode's arrays, which hold the same values being loaded.
        this.currentMode = mode;
        // The corners bar only reports changes if its listener was attached, which setButtons does
        // only for premium users.
        this.seekCorners.setProgress(selectedCorners[mode]);
        this.seekWidth.setProgress(selectedWidth[mode]);
        this.seekHeight.setProgress(selectedHeight[mode]);
        this.paddingTop.setProgress(selectedPaddingTop[mode]);
        this.paddingBottom.setProgress(selectedPaddingBottom[mode]);
        this.paddingLeft.setProgress(selectedPaddingLeft[mode]);
        this.paddingRight.setProgress(selectedPaddingRight[mode]);
        // Reapplies the stored background colour because the preview background was just swapped
        // for this mode's drawable.
        this.setFloaterBackgroundColor(selectedBackground[mode]);
        this.setFloaterForegroundColor(selectedForeground[mode]);
        // Cleared at the end so later user edits bring up the FAB again.
        this.switchingMode = false;
    }
    /** Sets the text of the floater.
     * @param text - text to be filled
     **/
    private void setFloaterText(String text) {
        // Sets the same text on the preview and on the chosen-text view that opens the picker.
        preview.setText(text);
        // The text size is reset to 120sp each time; the padding handlers reset it to the same
        // value.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
        chosenKaomoji.setText(text);
    }
    /** Sets the foreground (font) color of the floater.
     * @param color - color
     **/
    private void setFloaterForegroundColor(int color) {
        // Foreground only sets the preview's text colour, not its background.
        preview.setTextColor(color);
    }
    /** Sets the background color of the floater.
     * @param color - color
     **/
    private void setFloaterBackgroundColor(int color) {
        ((GradientDrawable)preview.getBackground()).setColor(color);
    }
    /** Sets the width of the preview floater.
     * @param width (in dp)
     **/
    private void setFloaterWidth(int width) {
        // The progress is added to the minimum width and converted from dp to pixels. For example,
        // a minimum of 40 and progress 20 on a 2.0 density screen gives 60dp, which is 120px.
        previewLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.floater_min_width)+width, getResources().getDisplayMetrics());
        // The preview is relaid out inside the container with the updated params that were
        // captured once in onCreateView.
        container.updateViewLayout(preview, previewLayoutParams);
    }
    /** Sets the height of the preview floater.
     * @param height (in dp)
     **/
    private void setFloaterHeight(int height) {
        // Same sum and conversion as the width, using floater_min_height.
        previewLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.floater_min_height)+height, getResources().getDisplayMetrics());
        container.updateViewLayout(preview, previewLayoutParams);
    }
    /** Sets the shape of the preview floater to circle. **/
    private void setShapeCircle(Drawable currentDrawable) {
        // Makes the given mode's circle drawable the preview background, fades the preview in,
        // highlights the circle selector, dims the rect one, and hides the corners card, which
        // only applies to rects.
        preview.setBackground(currentDrawable);
        // Restarting the animator each time sets the preview back to 20% alpha and fades it up
        // again.
        previewShapeAnimator.start();
        animateShapeCircle(true);
        animateShapeRect(false);
        // The corners card is hidden here because corners only apply to the rect shape.
        hideCornersCard();
    }
    /** Sets the shape of the preview floater to rect.  **/
    private void setShapeRect(Drawable currentDrawable) {
        // Mirror of setShapeCircle: the rect selector is highlighted and the corners card
        // revealed.
        preview.setBackground(currentDrawable);
        previewShapeAnimator.start();
        animateShapeCircle(false);
        animateShapeRect(true);
        // The corners card is revealed because only the rect shape uses a corner radius.
        revealCornersCard();
    }
    /** Animates circle shape
     * @param selected - whether it is selected or not
     **/
    private void animateShapeCircle(boolean selected) {
        // Animates from the colour last recorded for the current mode to the accent colour when
        // selected, or to the unselected grey otherwise.
        if(selected)
            circleColorAnimator.setIntValues(currentCircleColor[currentMode], getResources().getColor(R.color.colorAccent));
        else
            circleColorAnimator.setIntValues(currentCircleColor[currentMode], getResources().getColor(R.color.options_unselected));
        circleColorAnimator.start();
    }
    /** Animates rect shape
     * @param selected - whether it is selected or not
     **/
    private void animateShapeRect(boolean selected) {
        // Same as animateShapeCircle, for the rect selector and its colour slot.
        if(selected)
            rectColorAnimator.setIntValues(currentRectColor[currentMode], getResources().getColor(R.color.colorAccent));
        else
            rectColorAnimator.setIntValues(currentRectColor[currentMode], getResources().getColor(R.color.options_unselected));
        rectColorAnimator.start();
    }
    /** Sets buttons up. **/
    @SuppressLint("ClickableViewAccessibility")
    private void setButtons() {
        // The fragment is the single listener for clicks, long clicks and seek bar changes;
        // onClick, onLongClick and onProgressChanged tell the views apart by their ids.
        floaterDefaultButton.setOnClickListener(this);
        floaterDefaultButton.setOnLongClickListener(this);
        floaterDockedButton.setOnClickListener(this);
        floaterDockedButton.setOnLongClickListener(this);
        floaterGlimpseButton.setOnClickListener(this);
        floaterGlimpseButton.setOnLongClickListener(this);
        shapeCircle.setOnClickListener(this);
        shapeRect.setOnClickListener(this);
        sizeDefaultButton.setOnClickListener(this);
        seekWidth.setOnSeekBarChangeListener(this);
        seekHeight.setOnSeekBarChangeListener(this);
        sizeDefaultButton.setOnClickListener(this);
        kaomojiDefaultButton.setOnClickListener(this);
        chosenKaomoji.setOnClickListener(this);
        colorsDefaultButton.setOnClickListener(this);
        colorFore.setOnClickListener(this);
        colorBack.setOnClickListener(this);
        paddingDefaultButton.setOnClickListener(this);
        paddingTop.setOnSeekBarChangeListener(this);
        paddingBottom.setOnSeekBarChangeListener(this);
        paddingLeft.setOnSeekBarChangeListener(this);
        paddingRight.setOnSeekBarChangeListener(this);
        cornersDefaultButton.setOnClickListener(this);
        // The corners listener is attached only if the user is premium when the view is created; a
        // later change of status takes effect only when the view is recreated.
        if(PremiumStatus.isPremiumUser())
            seekCorners.setOnSeekBarChangeListener(this);
        fab.setOnClickListener(this);
        // Preview drag to reposition.
        preview.setOnTouchListener(new View.OnTouchListener() {
            // Created on ACTION_DOWN and reused for every ACTION_MOVE of that gesture; MOVE relies
            // on DOWN having come first.
            ObjectAnimator x, y;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the preview under the finger with zero-duration animators on its x and y
                // properties.
                switch(event.getAction()) {
                    // A zero duration makes each start() jump the preview straight to the target.
                    case MotionEvent.ACTION_DOWN:
                        this.x =
                                ObjectAnimator.ofFloat(preview, "x", event.getRawX());
                        this.y =
                                ObjectAnimator.ofFloat(preview, "y", event.getRawY());
                        x.setDuration(0);
                        y.setDuration(0);
                        // Returning true on ACTION_DOWN claims the gesture, so the view keeps
                        // receiving the MOVE and UP events.
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The target centres the preview on the finger. For example, a raw touch
                        // at (500, 800) with a 200 by 100 px preview moves it to x 400 and y 750.
                        x.setFloatValues(event.getRawX() - previewLayoutParams.width/2);
                        y.setFloatValues(event.getRawY() - previewLayoutParams.height/2);
                        // Moves with the finger at or past the left or top edge, or more than the
                        // preview's size beyond the display's width or height plus the navigation
                        // bar, are consumed without moving the preview.
                        if(event.getRawX() <= 0)
                            return true;
                        if(event.getRawY() <= 0)
                            return true;
                        if((event.getRawX()-previewLayoutParams.width) >= DeviceInfo.getDisplayMaxWidth(getActivity()))
                            return true;
                        if((event.getRawY()-previewLayoutParams.height) >= (DeviceInfo.getDisplayMaxHeight(getActivity()) + DeviceInfo.getNavigationBarHeight(getActivity())))
                            return true;
                        // Started only after the bounds checks pass; the new targets set above are
                        // applied now.
                        x.start();
                        y.start();
                        return true;
                }
                // Any other action is not consumed.
                return false;
            }
        });
        // Premium blocker intents.
        this.shapeBlock.setOnClickListener(this);
        // Each blocker overlay sends its taps to onClick, which opens the premium screen for all
        // of them.
        this.cornersBlock.setOnClickListener(this);
        this.kaomojiBlock.setOnClickListener(this);
        this.colorsBlock.setOnClickListener(this);
        this.paddingBlock.setOnClickListener(this);
    }
    /** Shows or hides the premium blockers depending on the premium status. **/
    private void checkPremiumStatus() {
        // Premium users get all five blockers removed; everyone else sees all five.
        if(PremiumStatus.isPremiumUser()) {
            this.shapeBlock.setVisibility(View.GONE);
            this.cornersBlock.setVisibility(View.GONE);
            this.kaomojiBlock.setVisibility(View.GONE);
            this.colorsBlock.setVisibility(View.GONE);
            this.paddingBlock.setVisibility(View.GONE);
        } else {
            this.shapeBlock.setVisibility(View.VISIBLE);
            this.cornersBlock.setVisibility(View.VISIBLE);
            this.kaomojiBlock.setVisibility(View.VISIBLE);
            this.colorsBlock.setVisibility(View.VISIBLE);
            this.paddingBlock.setVisibility(View.VISIBLE);
        }
    }
    /** Sets the text color of the floater custom mode buttons.
     * @param mode - current mode (e.g. default or docked)
     **/
    private void setFloaterButtonColor(int mode) {
        // The selected mode's button gets the accent colour and the other two black; any other
        // code leaves the colours unchanged.
        switch(mode) {
            case MODE_DEFAULT:
                this.floaterDefaultButton.setTextColor(getResources().getColor(R.color.colorAccent));
                this.floaterDockedButton.setTextColor(Color.BLACK);
                this.floaterGlimpseButton.setTextColor(Color.BLACK);
                break;
            case MODE_DOCKED:
                this.floaterDefaultButton.setTextColor(Color.BLACK);
                this.floaterDockedButton.setTextColor(getResources().getColor(R.color.colorAccent));
                this.floaterGlimpseButton.setTextColor(Color.BLACK);
                break;
            case MODE_GLIMPSE:
                this.floaterDefaultButton.setTextColor(Color.BLACK);
                this.floaterDockedButton.setTextColor(Color.BLACK);
                this.floaterGlimpseButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }
    /** Reveals the corners card. **/
    private void revealCornersCard() {
        // The card is made visible as the fade starts, so it can fade in from its current alpha.
        this.cardCorners.animate()
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardCorners.setVisibility(View.VISIBLE);
                    }
                });
    }
    /** Hides the corners card. **/
    private void hideCornersCard() {
        // The card fades out first and is set GONE only when the fade ends, so it stops taking
        // layout space after it has disappeared.
        this.cardCorners.animate()
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardCorners.setVisibility(View.GONE);
                    }
                });
    }
    /** Shows the fab. **/
    private void showFAB() {
        // Ignored while switchMode loads values, and when the FAB is already showing, so repeated
        // seek bar callbacks do not restart the slide.
        if(switchingMode) return;
        if(this.fab.getVisibility() == View.VISIBLE) return;
        this.fabShowAnimator.start();
    }
    /** Hides the fab. **/
    private void hideFAB() {
        // Only a visible FAB is slid away.
        if(this.fab.getVisibility() != View.VISIBLE) return;
        this.fabHideAnimator.start();
    }
    /** Saves current changes. **/
    private void save() {
        // Default.
        SharedPrefsFloater.getInstance(getActivity()).put("floater_shape_default", selectedShape[MODE_DEFAULT]);
        // Writes all three modes, not just the current one, so edits made in several modes before
        // tapping the FAB are all kept.
        SharedPrefsFloater.getInstance(getActivity()).put("floater_rect_corners_default", selectedCorners[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_width_default", selectedWidth[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_height_default", selectedHeight[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_icon_default", selectedKaomoji[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_back_color_default", selectedBackground[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_fore_color_default", selectedForeground[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_top_default", selectedPaddingTop[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_bottom_default", selectedPaddingBottom[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_left_default", selectedPaddingLeft[MODE_DEFAULT]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_right_default", selectedPaddingRight[MODE_DEFAULT]);
        // Docked.
        SharedPrefsFloater.getInstance(getActivity()).put("floater_shape_docked", selectedShape[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_rect_corners_docked", selectedCorners[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_width_docked", selectedWidth[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_height_docked", selectedHeight[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_icon_docked", selectedKaomoji[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_back_color_docked", selectedBackground[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_fore_color_docked", selectedForeground[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_top_docked", selectedPaddingTop[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_bottom_docked", selectedPaddingBottom[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_left_docked", selectedPaddingLeft[MODE_DOCKED]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_right_docked", selectedPaddingRight[MODE_DOCKED]);
        // Glimpse.
        SharedPrefsFloater.getInstance(getActivity()).put("floater_shape_glimpse", selectedShape[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_rect_corners_glimpse", selectedCorners[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_width_glimpse", selectedWidth[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_height_glimpse", selectedHeight[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_icon_glimpse", selectedKaomoji[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_back_color_glimpse", selectedBackground[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_fore_color_glimpse", selectedForeground[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_top_glimpse", selectedPaddingTop[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_bottom_glimpse", selectedPaddingBottom[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_left_glimpse", selectedPaddingLeft[MODE_GLIMPSE]);
        SharedPrefsFloater.getInstance(getActivity()).put("floater_padding_right_glimpse", selectedPaddingRight[MODE_GLIMPSE]);
        // The floater is told to refresh its icon only when an activity is attached and a
        // FloaterController instance exists.
        if(getActivity() != null) {
            if(FloaterController.getInstance(getActivity()) != null) {
                FloaterController.getInstance(getActivity()).updateFloaterIcon();
            }
        }
        // The FAB hides once the values are written, until the next edit calls showFAB.
        hideFAB();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the picker started from the chosen-text view; any other request
        // code or a result other than RESULT_OK changes nothing.
        switch(requestCode) {
            case Fields.REQUEST_FETCH:
                if(resultCode == Activity.RESULT_OK) {
                    // The picked text arrives in the "selectedKaomoji" extra and replaces the text
                    // of the mode being edited.
                    selectedKaomoji[currentMode] = data.getStringExtra("selectedKaomoji");
                    setFloaterText(selectedKaomoji[currentMode]);
                    // Bringing up the FAB marks the new text as unsaved.
                    showFAB();
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Every branch that changes a setting writes to the current mode's slot and calls showFAB.
        // Premium-only settings show a toast to other users instead.
        switch(v.getId()) {
            case R.id.fab:
                // save() writes every mode and then hides the FAB.
                save();
                break;
            case R.id.buttonDefault:
                switchMode(MODE_DEFAULT);
                break;
            case R.id.buttonDocked:
                switchMode(MODE_DOCKED);
                break;
            case R.id.buttonGlimpse:
                switchMode(MODE_GLIMPSE);
                break;
            case R.id.shapeCircle:
                // The shape selectors are gated here on each tap; the blocker overlay above them
                // is only refreshed in onResume.
                if(PremiumStatus.isPremiumUser()) {
                    selectedShape[currentMode] = SharedPrefsFloater.Key.FLOATER_SHAPE_CIRCLE;
                    setShapeCircle(drawablesCircle[currentMode]);
                    // The mode's other shape was shown until now, so this one takes its colour.
                    setFloaterBackgroundColor(selectedBackground[currentMode]);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.shapeRect:
                if(PremiumStatus.isPremiumUser()) {
                    selectedShape[currentMode] = SharedPrefsFloater.Key.FLOATER_SHAPE_RECT;
                    setShapeRect(drawablesRect[currentMode]);
                    // The mode's other shape was shown until now, so this one takes its colour
                    // and corners.
                    setFloaterBackgroundColor(selectedBackground[currentMode]);
                    ((GradientDrawable) drawablesRect[currentMode]).setCornerRadius(selectedCorners[currentMode]);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonSizeDefault:
                // Size is the one setting that resets without a premium check.
                selectedWidth[currentMode] = getResources().getInteger(R.integer.floater_default_width);
                selectedHeight[currentMode] = getResources().getInteger(R.integer.floater_default_height);
                // setProgress also reaches onProgressChanged, which resizes the preview when the
                // value changes; otherwise it already has this size.
                seekWidth.setProgress(selectedWidth[currentMode]);
                seekHeight.setProgress(selectedHeight[currentMode]);
                showFAB();
                break;
            case R.id.buttonColorDefault:
                if(PremiumStatus.isPremiumUser()) {
                    // Background goes back to white and foreground to colorPrimary, the same
                    // defaults used when the preferences have no value.
                    selectedBackground[currentMode] = Color.WHITE;
                    setFloaterBackgroundColor(Color.WHITE);
                    selectedForeground[currentMode] = getResources().getColor(R.color.colorPrimary);
                    setFloaterForegroundColor(selectedForeground[currentMode]);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonKaomojiDefault:
                if(PremiumStatus.isPremiumUser()) {
                    // Each mode has its own default text resource; the inner switch picks the one
                    // for the current mode.
                    switch(currentMode) {
                        case MODE_DEFAULT:
                            selectedKaomoji[currentMode] = getResources().getString(R.string.default_floater);
                            break;
                        case MODE_DOCKED:
                            selectedKaomoji[currentMode] = getResources().getString(R.string.default_floater_docked);
                            break;
                        case MODE_GLIMPSE:
                            selectedKaomoji[currentMode] = getResources().getString(R.string.default_floater_glimpse);
                            break;
                    }
                    setFloaterText(selectedKaomoji[currentMode]);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonPaddingDefault:
                if(PremiumStatus.isPremiumUser()) {
                    // Only the seek bars are set here; onProgressChanged copies each new value
                    // into the current mode's padding array and the preview. A bar already at the
                    // default fires nothing, and its stored value already matches.
                    final int defaultPadding = getResources().getInteger(R.integer.floater_padding_default);
                    paddingTop.setProgress(defaultPadding);
                    paddingBottom.setProgress(defaultPadding);
                    paddingLeft.setProgress(defaultPadding);
                    paddingRight.setProgress(defaultPadding);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonCornersDefault:
                if(PremiumStatus.isPremiumUser()) {
                    // Resetting the bar to 0 reaches the drawable through onProgressChanged, if
                    // the corners listener was attached.
                    seekCorners.setProgress(0);
                    showFAB();
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.colorFore:
                if(PremiumStatus.isPremiumUser()) {
                    // The picker opens on the current foreground colour, with presets, custom
                    // colours, shades and an alpha slider enabled.
                    ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                            .setAllowCustom(true)
                            .setAllowPresets(true)
                            .setColor(selectedForeground[currentMode])
                            .setShowAlphaSlider(true)
                            .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                            .setColorShape(ColorShape.CIRCLE)
                            .setShowColorShades(true);
                    ColorPickerDialog dialog = builder.create();
                    dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                        @Override
                        public void onColorSelected(int dialogId, @ColorInt int color) {
                            // The colour is written to whichever mode is current when it is
                            // picked; dismissing the dialog changes nothing.
                            selectedForeground[currentMode] = color;
                            setFloaterForegroundColor(selectedForeground[currentMode]);
                            showFAB();
                        }
                        @Override
                        public void onDialogDismissed(int dialogId) { }
                        @Override
                        public void onColorLongPressed(int dialogId, int color) { }
                    });
                    // Shown through the child fragment manager under a fixed tag; the background
                    // picker below reuses the same tag.
                    dialog.show(getChildFragmentManager(), "ColorPickerDialog");
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.colorBack:
                if(PremiumStatus.isPremiumUser()) {
                    ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                            .setAllowCustom(true)
                            .setAllowPresets(true)
                            .setColor(selectedBackground[currentMode])
                            .setShowAlphaSlider(true)
                            .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                            .setColorShape(ColorShape.CIRCLE)
                            .setShowColorShades(true);
                    ColorPickerDialog dialog = builder.create();
                    dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                        @Override
                        public void onColorSelected(int dialogId, @ColorInt int color) {
                            selectedBackground[currentMode] = color;
                            setFloaterBackgroundColor(selectedBackground[currentMode]);
                            showFAB();
                        }
                        @Override
                        public void onDialogDismissed(int dialogId) { }
                        @Override
                        public void onColorLongPressed(int dialogId, int color) { }
                    });
                    dialog.show(getChildFragmentManager(), "ColorPickerDialog");
                } else
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                break;
            case R.id.selectedKaomoji:
                if(PremiumStatus.isPremiumUser()) {
                    // The result comes back to onActivityResult under REQUEST_FETCH.
                    startActivityForResult(new Intent(getActivity(), ActivityKaomojiPicker.class), Fields.REQUEST_FETCH);
                } else {
                    Toast.makeText(getActivity(), R.string.premium_only, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.premiumBlockShape:
            case R.id.premiumBlockKaomoji:
            case R.id.premiumBlockCorners:
            case R.id.premiumBlockColors:
            case R.id.premiumBlockPadding:
                // Every blocker opens ActivityStandalone and asks it, through the
                // "preferredFragment" extra, to show the premium screen.
                startActivity(new Intent(getActivity(), ActivityStandalone.class).putExtra("preferredFragment", R.id.nav_premium));
                break;
        }
    }
    @Override
    public boolean onLongClick(View v) {
        // A long press on a mode button shows that mode's description without switching to it.
        switch(v.getId()) {
            case R.id.buttonDefault:
                Toast.makeText(getActivity(), R.string.label_default_desc, Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the click that would switch modes is
                // not also delivered.
                return true;
            case R.id.buttonDocked:
                Toast.makeText(getActivity(), R.string.label_docked_desc, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.buttonGlimpse:
                Toast.makeText(getActivity(), R.string.label_glimpse_desc, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for user drags and for setProgress calls alike, since fromUser is ignored;
        // programmatic changes therefore also update the arrays and the preview.
        switch(seekBar.getId()) {
            case R.id.seekWidth:
                // Stores the progress for the current mode, resizes the preview, and offers to
                // save.
                selectedWidth[currentMode] = progress;
                setFloaterWidth(progress);
                showFAB();
                break;
            case R.id.seekHeight:
                selectedHeight[currentMode] = progress;
                setFloaterHeight(progress);
                showFAB();
                break;
            case R.id.seekCorners:
                // Changes whichever drawable the preview currently shows, so the radius goes to
                // the current mode's drawable.
                GradientDrawable currentDrawable = (GradientDrawable) preview.getBackground();
                selectedCorners[currentMode] = progress;
                // The progress is used as a radius in pixels, without the dp conversion used for
                // size and padding.
                currentDrawable.setCornerRadius(progress);
                showFAB();
                break;
            case R.id.seekPaddingTop:
                selectedPaddingTop[currentMode] = progress;
                // Converts the progress from dp to pixels for one side and keeps the other three
                // sides as they are; the three cases below do the same for their own side.
                preview.setPadding(preview.getPaddingLeft(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progress, getResources().getDisplayMetrics()), preview.getPaddingRight(), preview.getPaddingBottom());
                // The text size is set back to the same 120sp that setFloaterText uses, after
                // every padding change.
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                showFAB();
                break;
            case R.id.seekPaddingBottom:
                selectedPaddingBottom[currentMode] = progress;
                preview.setPadding(preview.getPaddingLeft(), preview.getPaddingTop(), preview.getPaddingRight(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progress, getResources().getDisplayMetrics()));
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                showFAB();
                break;
            case R.id.seekPaddingLeft:
                selectedPaddingLeft[currentMode] = progress;
                preview.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progress, getResources().getDisplayMetrics()), preview.getPaddingTop(), preview.getPaddingRight(), preview.getPaddingBottom());
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                showFAB();
                break;
            case R.id.seekPaddingRight:
                selectedPaddingRight[currentMode] = progress;
                preview.setPadding(preview.getPaddingLeft(), preview.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progress, getResources().getDisplayMetrics()), preview.getPaddingBottom());
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                showFAB();
                break;
        }
    }
    /**
     * Only progress changes matter; the start and end of a touch on a seek bar are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
