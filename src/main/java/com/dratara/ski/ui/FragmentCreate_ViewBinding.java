/*
 * Looks up FragmentCreate's recycler, floating action button and instructions text in the inflated
 * view and stores them in the fragment's fields; unbind clears them and may run only once.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentCreate's views from its layout and releases them again on unbind.
 */
public class FragmentCreate_ViewBinding implements Unbinder {
  private FragmentCreate target;

  /**
   * Each lookup throws if the id is absent or the view has another type, and the quoted field name
   * goes into that error message.
   */
  @UiThread
  public FragmentCreate_ViewBinding(FragmentCreate target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.instructions = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructions'", TextView.class);
  }

  /**
   * A second call finds target already null and throws instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentCreate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;
    target.instructions = null;
  }
}
