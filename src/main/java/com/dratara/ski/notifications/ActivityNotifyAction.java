package com.dratara.ski.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratara.ski.ui.floating.FloaterService;

public class ActivityNotifyAction extends Activity {
	/**
	 * Used for actions that are performed when a notification's button/action
	 * are clicked
	 *
	 */

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int defaultNotifyRequestCode = 12332;

		int requestCode = getIntent().getIntExtra(
				"requestCode", defaultNotifyRequestCode);

		if(requestCode == defaultNotifyRequestCode) {
			startService((new Intent(this, FloaterService.class))
					.putExtra("floaterServiceTask", 0));
			NotifyFloaterTrashed.removeNotification(this);
		}
		finish();
	}
}
