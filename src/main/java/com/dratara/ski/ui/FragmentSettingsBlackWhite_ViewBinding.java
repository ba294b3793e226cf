/*
 * Binds FragmentSettingsBlackWhite's recycler, the FrameLayout with id recyclerContainer and a
 * message text from its inflated layout, then clears all three on unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentSettingsBlackWhite's views from its layout and releases them again on unbind.
 */
public class FragmentSettingsBlackWhite_ViewBinding implements Unbinder {
  private FragmentSettingsBlackWhite target;

  /**
   * Each of the three ids must resolve to a view of the listed class in source, or construction
   * throws; fields bound before the failing lookup stay set.
   */
  @UiThread
  public FragmentSettingsBlackWhite_ViewBinding(FragmentSettingsBlackWhite target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewContainer = Utils.findRequiredViewAsType(source, R.id.recyclerContainer, "field 'recyclerViewContainer'", FrameLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeated unbind throws, because target was nulled by the first.
    FragmentSettingsBlackWhite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recyclerViewContainer = null;
    target.message = null;
  }
}
