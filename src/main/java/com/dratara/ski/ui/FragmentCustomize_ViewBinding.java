/*
 * Binds FragmentCustomize's view fields to views found by ID under a source view, and clears them
 * again. The constructor assigns each field directly. Some lookups check the view's class, and
 * others keep a plain View. unbind nulls every field it assigned and drops the target reference. A
 * second unbind therefore throws IllegalStateException rather than repeating the work.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;

/**
 * The one target field is the only state here. It is set in the constructor and cleared by the
 * first unbind.
 */
public class FragmentCustomize_ViewBinding implements Unbinder {
  private FragmentCustomize target;

  @UiThread
  public FragmentCustomize_ViewBinding(FragmentCustomize target, View source) {
    this.target = target;

    // Several resource IDs differ from the field names they fill; for example, customizeContainer
    // goes into container and selectedKaomoji into chosenKaomoji. Renaming either side must keep
    // this pairing.
    target.container = Utils.findRequiredViewAsType(source, R.id.customizeContainer, "field 'container'", ConstraintLayout.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", AutoResizeTextView.class);
    target.floaterDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonDefault, "field 'floaterDefaultButton'", Button.class);
    target.floaterDockedButton = Utils.findRequiredViewAsType(source, R.id.buttonDocked, "field 'floaterDockedButton'", Button.class);
    target.floaterGlimpseButton = Utils.findRequiredViewAsType(source, R.id.buttonGlimpse, "field 'floaterGlimpseButton'", Button.class);
    // findRequiredView does no type check, so shapeCircle and the other untyped fields get
    // whatever View has that ID. A missing ID still fails.
    target.shapeCircle = Utils.findRequiredView(source, R.id.shapeCircle, "field 'shapeCircle'");
    target.shapeRect = Utils.findRequiredView(source, R.id.shapeRect, "field 'shapeRect'");
    // The premiumBlock IDs fill the fields named shapeBlock, kaomojiBlock, colorsBlock,
    // paddingBlock and cornersBlock. Each of these is looked up like any other required view.
    target.shapeBlock = Utils.findRequiredView(source, R.id.premiumBlockShape, "field 'shapeBlock'");
    target.sizeDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonSizeDefault, "field 'sizeDefaultButton'", Button.class);
    target.seekWidth = Utils.findRequiredViewAsType(source, R.id.seekWidth, "field 'seekWidth'", SeekBar.class);
    target.seekHeight = Utils.findRequiredViewAsType(source, R.id.seekHeight, "field 'seekHeight'", SeekBar.class);
    target.kaomojiDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonKaomojiDefault, "field 'kaomojiDefaultButton'", Button.class);
    target.chosenKaomoji = Utils.findRequiredViewAsType(source, R.id.selectedKaomoji, "field 'chosenKaomoji'", AutoResizeTextView.class);
    target.kaomojiBlock = Utils.findRequiredView(source, R.id.premiumBlockKaomoji, "field 'kaomojiBlock'");
    target.colorsDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonColorDefault, "field 'colorsDefaultButton'", Button.class);
    target.colorBack = Utils.findRequiredView(source, R.id.colorBack, "field 'colorBack'");
    target.colorFore = Utils.findRequiredView(source, R.id.colorFore, "field 'colorFore'");
    target.colorsBlock = Utils.findRequiredView(source, R.id.premiumBlockColors, "field 'colorsBlock'");
    target.paddingDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonPaddingDefault, "field 'paddingDefaultButton'", Button.class);
    target.paddingTop = Utils.findRequiredViewAsType(source, R.id.seekPaddingTop, "field 'paddingTop'", SeekBar.class);
    target.paddingBottom = Utils.findRequiredViewAsType(source, R.id.seekPaddingBottom, "field 'paddingBottom'", SeekBar.class);
    target.paddingLeft = Utils.findRequiredViewAsType(source, R.id.seekPaddingLeft, "field 'paddingLeft'", SeekBar.class);
    target.paddingRight = Utils.findRequiredViewAsType(source, R.id.seekPaddingRight, "field 'paddingRight'", SeekBar.class);
    target.paddingBlock = Utils.findRequiredView(source, R.id.premiumBlockPadding, "field 'paddingBlock'");
    // cardCorners is untyped like the shape and colour fields, so any View with that ID is
    // accepted.
    target.cardCorners = Utils.findRequiredView(source, R.id.cardCorners, "field 'cardCorners'");
    target.cornersDefaultButton = Utils.findRequiredViewAsType(source, R.id.buttonCornersDefault, "field 'cornersDefaultButton'", Button.class);
    target.seekCorners = Utils.findRequiredViewAsType(source, R.id.seekCorners, "field 'seekCorners'", SeekBar.class);
    target.cornersBlock = Utils.findRequiredView(source, R.id.premiumBlockCorners, "field 'cornersBlock'");
    // This is the last lookup. Once the constructor returns, all twenty-nine fields are set; if
    // any lookup throws, the constructor fails instead.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCustomize target = this.target;
    // Reading target into a local first lets the fields below still be cleared after this.target
    // has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These assignments mirror the constructor's field for field. A field added to the constructor
    // but not here would keep its view after unbind.
    target.container = null;
    target.preview = null;
    target.floaterDefaultButton = null;
    target.floaterDockedButton = null;
    target.floaterGlimpseButton = null;
    target.shapeCircle = null;
    target.shapeRect = null;
    target.shapeBlock = null;
    target.sizeDefaultButton = null;
    target.seekWidth = null;
    target.seekHeight = null;
    target.kaomojiDefaultButton = null;
    target.chosenKaomoji = null;
    target.kaomojiBlock = null;
    target.colorsDefaultButton = null;
    target.colorBack = null;
    target.colorFore = null;
    target.colorsBlock = null;
    target.paddingDefaultButton = null;
    target.paddingTop = null;
    target.paddingBottom = null;
    target.paddingLeft = null;
    target.paddingRight = null;
    target.paddingBlock = null;
    target.cardCorners = null;
    target.cornersDefaultButton = null;
    target.seekCorners = null;
    target.cornersBlock = null;
    target.fab = null;
  }
}
