/*
 * Fills the list, toolbar and title fields of a FragmentGroupView from its inflated layout, and
 * clears them again on unbind. Each field is looked up by id and cast to its type. The fragment
 * calls unbind from onDestroyView.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentGroupView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as cleared.
   */
  private FragmentGroupView target;

  @UiThread
  public FragmentGroupView_ViewBinding(FragmentGroupView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroupView target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.title = null;
  }
}
