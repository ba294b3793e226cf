/*
 * Binds FragmentRanking's message text and recycler from its inflated view and clears both on
 * unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

/**
 * Binds FragmentRanking's views from its layout and releases them again on unbind.
 */
public class FragmentRanking_ViewBinding implements Unbinder {
  private FragmentRanking target;

  /**
   * The message is looked up before the recycler; a missing or mistyped view stops binding with an
   * exception naming the field.
   */
  @UiThread
  public FragmentRanking_ViewBinding(FragmentRanking target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: it is null after the first unbind, so a second call
    // throws.
    FragmentRanking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.recyclerView = null;
  }
}
