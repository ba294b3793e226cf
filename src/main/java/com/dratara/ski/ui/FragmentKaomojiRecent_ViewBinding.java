/*
 * Sets FragmentKaomojiRecent's recycler and message text from its inflated layout and drops both
 * again on unbind.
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
 * Binds FragmentKaomojiRecent's views from its layout and releases them again on unbind.
 */
public class FragmentKaomojiRecent_ViewBinding implements Unbinder {
  private FragmentKaomojiRecent target;

  @UiThread
  public FragmentKaomojiRecent_ViewBinding(FragmentKaomojiRecent target, View source) {
    this.target = target;

    // The recycler is bound before the message; if this first lookup throws, neither field is set.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbind may be called once per binding; a second call throws because target is already null.
    FragmentKaomojiRecent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.message = null;
  }
}
