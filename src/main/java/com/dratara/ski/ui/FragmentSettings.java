/*
 * Fragment for the settings screen. newInstance sets the transitions: the app bar explodes in
 * while the settings frame slides up from the bottom, and the whole screen fades on exit. On view
 * creation the fragment inflates its layout, hands the toolbar to ActivityBase, switches the
 * navigation colors to grey and puts FragmentSettingsPrefs into settingsFrame.
 */
package com.dratara.ski.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratara.ski.R;

public class FragmentSettings extends Fragment {
  private static final String TAG = "FragmentSettings";

  public static FragmentSettings newInstance() {
    final FragmentSettings fragment = new FragmentSettings();
    TransitionSet enterTransition = new TransitionSet();
    enterTransition.addTransition(new Explode().addTarget(R.id.appbar))
        .addTransition(new Slide(Gravity.BOTTOM).addTarget(R.id.settingsFrame));
    fragment.setEnterTransition(enterTransition);
    fragment.setExitTransition(new Fade());
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.content_settings, container, false);
    ((ActivityBase) getActivity()).setupComponents(rootView.findViewById(R.id.toolbar));
    ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.GREY);
    // replace removes whatever is already in settingsFrame before adding, so building the view
    // again leaves a single preferences fragment there.
    getChildFragmentManager().beginTransaction()
        .replace(R.id.settingsFrame, new FragmentSettingsPrefs())
        .commit();
    return rootView;
  }
}
