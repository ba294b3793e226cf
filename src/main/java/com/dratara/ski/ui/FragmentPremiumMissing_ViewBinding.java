/*
 * Binds FragmentPremiumMissing's purchase button from its layout and clears it again on unbind.
 */
package com.dratara.ski.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratara.ski.R;

public class FragmentPremiumMissing_ViewBinding implements Unbinder {
  private FragmentPremiumMissing target;

  @UiThread
  public FragmentPremiumMissing_ViewBinding(FragmentPremiumMissing target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if premiumButton is missing from the view or is not a Button.
    target.purchaseButton = Utils.findRequiredViewAsType(source, R.id.premiumButton, "field 'purchaseButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPremiumMissing target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchaseButton = null;
  }
}
