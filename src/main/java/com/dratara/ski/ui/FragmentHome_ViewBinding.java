/*
 * Assigns FragmentHome's two permission containers and their two labels from an inflated layout,
 * and sets all four fields back to null on unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentHome_ViewBinding implements Unbinder {
  private FragmentHome target;

  @UiThread
  public FragmentHome_ViewBinding(FragmentHome target, View source) {
    this.target = target;

    target.buttonAcessi = Utils.findRequiredView(source, R.id.containerAcessi, "field 'buttonAcessi'");
    target.buttonDrawTop = Utils.findRequiredView(source, R.id.containerDrawTop, "field 'buttonDrawTop'");
    // The labels are looked up with their type, so a view under either id that is not a TextView
    // fails here, at bind time, rather than later.
    target.labelAcessi = Utils.findRequiredViewAsType(source, R.id.buttonAcessiPermission, "field 'labelAcessi'", TextView.class);
    target.labelDrawTop = Utils.findRequiredViewAsType(source, R.id.buttonDrawTopPermission, "field 'labelDrawTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHome target = this.target;
    // Unbinding works only once: target is dropped first, so a repeated call reaches this null
    // check and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAcessi = null;
    target.buttonDrawTop = null;
    target.labelAcessi = null;
    target.labelDrawTop = null;
  }
}
