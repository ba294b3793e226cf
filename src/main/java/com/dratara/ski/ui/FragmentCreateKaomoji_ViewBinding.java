/*
 * Wires FragmentCreateKaomoji's eight @BindView fields to views in an inflated layout, and
 * releases them again. ButterKnife.bind in onCreateView builds this binding from the root view,
 * and the constructor looks up each ID there and assigns the result straight to the fragment's
 * field. unbind, called from onDestroyView, nulls those fields and forgets the target, so it works
 * once per bind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentCreateKaomoji_ViewBinding implements Unbinder {
  private FragmentCreateKaomoji target;

  @UiThread
  public FragmentCreateKaomoji_ViewBinding(FragmentCreateKaomoji target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the ID is missing or has the wrong type. The quoted
    // field name only appears in that error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.creation = Utils.findRequiredViewAsType(source, R.id.creation, "field 'creation'", EditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", FloatingActionButton.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCreateKaomoji target = this.target;
    // After a first unbind, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.creation = null;
    target.back = null;
    target.space = null;
    target.delete = null;
    target.save = null;
    target.tabs = null;
    target.viewPager = null;
  }
}
