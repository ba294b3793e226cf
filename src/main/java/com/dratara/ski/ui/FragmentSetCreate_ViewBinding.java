/*
 * Attaches FragmentSetCreate's seven view fields to views in an inflated layout and later clears
 * them, serving as the Unbinder that ButterKnife.bind returns for that fragment. The constructor
 * looks up each id under source, and a missing view or one of the wrong type makes the lookup fail
 * with the field name in its message. unbind clears target before nulling the fields.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentSetCreate_ViewBinding implements Unbinder {
  private FragmentSetCreate target;

  @UiThread
  public FragmentSetCreate_ViewBinding(FragmentSetCreate target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.setLabel = Utils.findRequiredViewAsType(source, R.id.group_label, "field 'setLabel'", EditText.class);
    target.palette = Utils.findRequiredViewAsType(source, R.id.palette, "field 'palette'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSetCreate target = this.target;
    // Because target is cleared below, a second unbind lands here and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.title = null;
    target.setLabel = null;
    target.palette = null;
    target.recyclerView = null;
    target.fab = null;
  }
}
