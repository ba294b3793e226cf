/*
 * Copies the views that a FragmentGroupCreate needs out of an inflated layout into its fields, and
 * later clears them. The constructor looks up each id in the source view and casts the view to the
 * field's declared type. unbind forgets the target and sets the fields back to null, and each
 * binding can be unbound only once.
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

public class FragmentGroupCreate_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; null means unbind has already run.
   */
  private FragmentGroupCreate target;

  @UiThread
  public FragmentGroupCreate_ViewBinding(FragmentGroupCreate target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids, or holding a view of another
    // type under it, fails here rather than leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.groupLabel = Utils.findRequiredViewAsType(source, R.id.group_label, "field 'groupLabel'", EditText.class);
    target.palette = Utils.findRequiredViewAsType(source, R.id.palette, "field 'palette'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroupCreate target = this.target;
    // A second call to unbind throws, so callers must pair each binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so the binding keeps no link to the fragment
    // afterwards.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.title = null;
    target.groupLabel = null;
    target.palette = null;
    target.recyclerView = null;
    target.fab = null;
  }
}
