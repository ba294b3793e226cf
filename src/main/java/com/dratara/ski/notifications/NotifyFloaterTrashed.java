/*
 * Posts and cancels one notification that lets the user bring back a trashed floater.
 * createNotification registers the channel on Android O and later, then posts under a fixed ID.
 * Tapping the notification opens ActivityNotifyAction, which calls removeNotification with that
 * same ID.
 */
package com.dratara.ski.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.dratara.ski.Fields;
import com.dratara.ski.R;

public class NotifyFloaterTrashed {
	/**
	 * Used for creating/displaying a notification which the user can use to
	 * revive a trashed floater
	 *
	 */

	public static final String TAG = "NotifyFloaterTrashed";

	private static final String NOTIFY_CHANNEL_ID_REMINDER = "notifyChannelReminderID";
	private static final int NOTIFICATION_ID = 564;

	public static void createNotification(Context context) {
		// Channels exist only from API 26. Registering the same channel ID again does not create a
		// second one, so this runs on every post.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createNotificationChannel(context);

		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID_REMINDER)
				.setContentTitle(context.getResources().getString(R.string.notify_kaomoji_trashed_title))
				.setContentText(context.getResources().getString(R.string.notify_kaomoji_trashed_desc))
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(PendingIntent.getActivity(context, Fields.REQUEST_FLOATER_TRASHED,
						new Intent(context, ActivityNotifyAction.class),
						PendingIntent.FLAG_UPDATE_CURRENT));

		// Because the ID is fixed, a repeat post replaces the notification already shown instead
		// of stacking a second one.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void createNotificationChannel(Context context) {
		NotificationChannel notifyChannel = new NotificationChannel(NOTIFY_CHANNEL_ID_REMINDER,
				context.getResources().getString(R.string.notify_channel_reminders),
				NotificationManager.IMPORTANCE_DEFAULT);

		notifyChannel.setLightColor(Color.BLUE);

		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.createNotificationChannel(notifyChannel);
	}

	public static void removeNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This ID must match the one used in createNotification, or the notification stays on
		// screen.
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
