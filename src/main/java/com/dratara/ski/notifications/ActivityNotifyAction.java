/*
 * Runs when the trashed-floater notification is tapped: restarts the floater service, removes that
 * notification and finishes at once without showing anything.
 */
package com.dratara.ski.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratara.ski.Fields;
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

		// The notification's intent sets no request-code extra, so this default is what selects
		// the restart path.
		int requestCode = getIntent().getIntExtra(
				Fields.REQUEST_CODE, Fields.REQUEST_FLOATER_TRASHED);

		if(requestCode == Fields.REQUEST_FLOATER_TRASHED) {
			startService((new Intent(this, FloaterService.class))
					.putExtra(FloaterService.TASK, FloaterService.TASK_START));
			NotifyFloaterTrashed.removeNotification(this);
		}
		finish();
	}
}
