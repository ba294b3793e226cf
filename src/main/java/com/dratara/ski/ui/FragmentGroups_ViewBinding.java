/*
 * Wires FragmentGroups's floating action button and recycler from the inflated layout into its
 * fields, then clears both on unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentGroups's views from its layout and releases them again on unbind.
 */
public class FragmentGroups_ViewBinding implements Unbinder {
  private FragmentGroups target;

  /**
   * The fab is looked up before the recycler; an id missing from the layout stops binding with an
   * exception naming the field.
   */
  @UiThread
  public FragmentGroups_ViewBinding(FragmentGroups target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets this.target be nulled before the fields are cleared.
    FragmentGroups target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.recyclerView = null;
  }
}
