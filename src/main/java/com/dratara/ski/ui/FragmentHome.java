/*
 * Home screen that shows whether the overlay (draw-on-top) permission and the app's accessibility
 * service are granted, and that hosts either a guide or an info child fragment. onCreateView binds
 * the views, wires tap and long-press listeners on the two permission rows, and picks the child
 * fragment from the "preferredHomeShow" preference. onResume refreshes both status labels each
 * time the screen returns, so coming back from the system settings pages updates them. A tap opens
 * the matching system settings page, and a long press shows a toast describing the permission.
 */
package com.dratara.ski.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.ui.floating.SkiAccessibilityService;

public class FragmentHome extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = FragmentHome.class.getSimpleName();

	@BindView(R.id.containerDrawTop)
	View buttonDrawTop;
	@BindView(R.id.buttonDrawTopPermission)
	TextView labelDrawTop;
	@BindView(R.id.containerAcessi)
	View buttonAcessi;
	@BindView(R.id.buttonAcessiPermission)
	TextView labelAcessi;

	Unbinder unbinder;

	/**
	 * Only the appbar explodes on enter; the whole fragment fades on exit.
	 */
	public static FragmentHome newInstance() {
		FragmentHome fragment = new FragmentHome();
		TransitionSet enterTransition = new TransitionSet();
		enterTransition.addTransition(new Explode().addTarget(R.id.appbar));
		fragment.setEnterTransition(enterTransition);
		fragment.setExitTransition(new Fade());
		return fragment;
	}

	public FragmentHome() {

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_home, container, false);
		unbinder = ButterKnife.bind(this, view);

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		((ActivityBase) getActivity()).setupComponents(toolbar);
		((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.BLUE);
		// The overlay row responds to taps only on API 23 and later, where
		// Settings.canDrawOverlays and ACTION_MANAGE_OVERLAY_PERMISSION exist. A long press works
		// on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			buttonDrawTop.setOnClickListener(this);
		}
		buttonDrawTop.setOnLongClickListener(this);

		buttonAcessi.setOnClickListener(this);
		buttonAcessi.setOnLongClickListener(this);

		// The preference is stored as a string. "1" shows FragmentHomeInfo, and any other number,
		// including the default "0", shows the guide. A value that isn't a number makes parseInt
		// throw.
		String preferredHomeShow = SharedPrefsDefault.getInstance(getActivity())
				.get("preferredHomeShow", "0");
		if (Integer.parseInt(preferredHomeShow) != 1) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.home_fragment_container, FragmentHomeGuide.newInstance())
					.commit();
		} else {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.home_fragment_container, FragmentHomeInfo.newInstance())
					.commit();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		setDrawTopText();
		setAccessiPermissionText();
	}

	/**
	 * Starts from granted and switches to denied only on API 23 and later when canDrawOverlays is
	 * false, so below API 23 the label always reads granted.
	 */
	private void setDrawTopText() {
		int colorGranted = getResources().getColor(R.color.granted);
		int stringGranted = R.string.granted;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
			colorGranted = ContextCompat.getColor(getActivity(), R.color.denied);
			stringGranted = R.string.denied;
		}
		labelDrawTop.setText(stringGranted);
		labelDrawTop.setTextColor(colorGranted);
	}

	private void setAccessiPermissionText() {
		boolean granted = isAccessibilitySettingsOn();
		labelAcessi.setText(granted ?
				R.string.granted : R.string.denied);
		labelAcessi.setTextColor(granted ?
				getResources().getColor(R.color.granted) : getResources().getColor(R.color.denied));
	}

	/**
	 * Builds the id "<package>/com.dratara.ski.ui.floating.SkiAccessibilityService". Only when
	 * ACCESSIBILITY_ENABLED is 1 does it split ENABLED_ACCESSIBILITY_SERVICES on ':' and return
	 * true on the first entry equal to that id, ignoring case. If the setting is missing the value
	 * stays 0, and a null list also gives false.
	 */
	private boolean isAccessibilitySettingsOn() {
		int accessibilityEnabled = 0;
		final String service = getActivity().getPackageName() + "/" + SkiAccessibilityService.class.getCanonicalName();
		try {
			accessibilityEnabled = Settings.Secure.getInt(
					getActivity().getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG, "Error finding setting, default accessibility to not found: "
					+ e.getMessage());
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

		if (accessibilityEnabled == 1) {
			Log.v(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(
					getActivity().getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();

					Log.v(TAG, "-------------- > accessibilityService :: " + accessibilityService
							+ " " + service);
					if (accessibilityService.equalsIgnoreCase(service)) {
						Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
		}

		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.containerAcessi:
				// On API 23 and later the overlay permission must be granted first, so without it
				// only a toast is shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
						!Settings.canDrawOverlays(getActivity())) {
					Toast.makeText(getActivity(), R.string.msg_requires_floating_permit, Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				break;
			case R.id.containerDrawTop:
				// The "package:" URI opens this app's own page in the overlay permission settings.
				startActivity(new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getActivity().getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
			case R.id.containerDrawTop:
				Toast.makeText(getActivity(), R.string.intro_floating_windows_desc, Toast.LENGTH_LONG).show();
				return true;
			case R.id.containerAcessi:
				Toast.makeText(getActivity(), R.string.intro_textbox_desc, Toast.LENGTH_LONG).show();
				return true;
		}
		// A long press on any other view is not consumed.
		return false;
	}
}
