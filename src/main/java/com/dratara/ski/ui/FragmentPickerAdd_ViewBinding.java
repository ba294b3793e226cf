/*
 * Binds FragmentPickerAdd's recycler from its inflated view into the fragment and nulls it on
 * unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentPickerAdd's views from its layout and releases them again on unbind.
 */
public class FragmentPickerAdd_ViewBinding implements Unbinder {
  private FragmentPickerAdd target;

  @UiThread
  public FragmentPickerAdd_ViewBinding(FragmentPickerAdd target, View source) {
    this.target = target;

    // Throws if source holds no RecyclerView under id recycler; the field name in quotes is used
    // in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPickerAdd target = this.target;
    // Any unbind after the first throws, since target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
