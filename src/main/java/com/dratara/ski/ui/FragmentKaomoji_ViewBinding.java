/*
 * Copies FragmentKaomoji's toolbar, bottom navigation and app bar out of the inflated layout into
 * the fragment, the same three ids FragmentKaomojiAll_ViewBinding binds, and clears them on
 * unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentKaomoji's views from its layout and releases them again on unbind.
 */
public class FragmentKaomoji_ViewBinding implements Unbinder {
  private FragmentKaomoji target;

  /**
   * All three lookups run against source; the first absent or mistyped view ends binding with an
   * exception that names its field.
   */
  @UiThread
  public FragmentKaomoji_ViewBinding(FragmentKaomoji target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before the fields, so a second unbind throws.
    FragmentKaomoji target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.bottomNavigationView = null;
    target.appBar = null;
  }
}
