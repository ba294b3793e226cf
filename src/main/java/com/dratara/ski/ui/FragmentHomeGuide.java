/*
 * Guide panel shown in the home screen's child container. Each time its view is created, the
 * content slides up into place with a single ObjectAnimator, and the fragment fades out on exit.
 */
package com.dratara.ski.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Fade;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dratara.ski.DeviceInfo;
import com.dratara.ski.R;

public class FragmentHomeGuide extends Fragment {
	private static final String TAG = FragmentHomeGuide.class.getSimpleName();

	public FragmentHomeGuide() {

	}

	public static FragmentHomeGuide newInstance() {
		FragmentHomeGuide fragment = new FragmentHomeGuide();
		fragment.setExitTransition(new Fade());
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_guide, container, false);
		// Animates the view's y from 300 px past DeviceInfo's display max height, which puts it
		// below the screen, up to 0, easing in and out.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", DeviceInfo.getDisplayMaxHeight(getActivity()) + 300, 0);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();

		return view;
	}
}
