/*
 * Connects FragmentHomeInfo's three card fields to views in an inflated layout and clears them
 * again. ButterKnife.bind in that fragment returns it as the Unbinder.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentHomeInfo_ViewBinding implements Unbinder {
  private FragmentHomeInfo target;

  @UiThread
  public FragmentHomeInfo_ViewBinding(FragmentHomeInfo target, View source) {
    this.target = target;

    // findRequiredView throws, naming the quoted field, if an id is missing, so a layout without
    // all three cards fails when it is bound.
    target.topTenFavorites = Utils.findRequiredView(source, R.id.top_ten_favorites, "field 'topTenFavorites'");
    target.topTenUsed = Utils.findRequiredView(source, R.id.top_ten_used, "field 'topTenUsed'");
    target.topTenRecent = Utils.findRequiredView(source, R.id.last_ten_recent, "field 'topTenRecent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHomeInfo target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTenFavorites = null;
    target.topTenUsed = null;
    target.topTenRecent = null;
  }
}
