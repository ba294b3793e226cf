/*
 * Binds FragmentPicker's tab strip and view pager from its inflated layout into the fragment and
 * clears both on unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentPicker's views from its layout and releases them again on unbind.
 */
public class FragmentPicker_ViewBinding implements Unbinder {
  private FragmentPicker target;

  @UiThread
  public FragmentPicker_ViewBinding(FragmentPicker target, View source) {
    this.target = target;

    // Only stores the views; nothing here links the tab layout to the pager.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // One unbind per binding; the null check turns a repeat into an IllegalStateException.
    FragmentPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
