package com.hg.myfitnessracer.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.framework.SplashScreenActivity;

/**
 * The Class NotificationHelper. This Class will be used when ever a
 * notification should be pushed.
 */
public class NotificationHelper {

	/** The context. */
	private Context context;

	/** The nitro step completed. */
	public static final int NITROSTEPCOMPLETED = 1;

	/** The shield step completed. */
	public static final int SHIELDSTEPCOMPLETED = 2;

	/** The score bonus step completed. */
	public static final int SCOREBONUSSTEPCOMPLETED = 3;

	/** The time bonus step completed. */
	public static final int TIMEBONUSSTEPCOMPLETED = 4;

	/** The group needs. */
	private static final String GROUP_NEEDS = "pet_needs";

	/**
	 * Instantiates a new notification helper.
	 *
	 * @param context
	 *            the context
	 */
	public NotificationHelper(Context context) {
		setContext(context);

	}

	/**
	 * Send notification.
	 *
	 * @param type
	 *            the type
	 */
	public void sendNotification(int type) {
		// An unknown type keeps id 0, icon 0 and the placeholder text.
		int id = 0;
		String title = "StreetRacer";
		String content = "placeholder text";
		int icon = 0;
		Bitmap background = null;

		switch (type) {
			case NITROSTEPCOMPLETED: {// nitro complete
				// The id is fixed per type, so a repeat of the same type replaces the earlier
				// notification instead of adding another.
				id = 1;
				content = "Nitro unlocked!";
				icon = R.drawable.app_icon;
				break;
			}

			case SHIELDSTEPCOMPLETED: {// shield complete
				id = 2;
				content = "Shield unlocked!";
				icon = R.drawable.app_icon;
				break;
			}

			case SCOREBONUSSTEPCOMPLETED: {// scorebonus complete
				id = 3;
				content = "Scorebonus unlocked!";
				icon = R.drawable.app_icon;
				break;
			}

			case TIMEBONUSSTEPCOMPLETED: {// timebonus complete
				id = 4;
				content = "Timebonus unlocked!";
				icon = R.drawable.app_icon;
				break;
			}
		}

		// permBackground
		background = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.notification_background);

		// intent that opens the splash screen
		Intent resultIntent = new Intent(getContext(), SplashScreenActivity.class);
		// set PendingIntent
		PendingIntent resultPendingIntent = PendingIntent.getActivity(getContext(), 254, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Every call uses request code 254 with FLAG_UPDATE_CURRENT, so the notifications share one
		// PendingIntent that stays valid. setLocalOnly(true) keeps the notification from being
		// bridged to other devices. setContentAction(0) makes the single splash-screen action the
		// content action on wearables.
		Notification notification = new NotificationCompat.Builder(getContext())
		// Set required fields, including the small icon, the
		// notification title, and text.
				.setLocalOnly(true)
				.setSmallIcon(icon).setContentTitle(title).setContentText(content).setGroup(GROUP_NEEDS)

				// Create a WearableExtender to add functionality for wearables
				.extend(new NotificationCompat.WearableExtender()
						.setContentIntentAvailableOffline(true)
						.addAction(new NotificationCompat.Action(R.drawable.empty, null, resultPendingIntent))
						.setContentAction(0).setBackground(background)).build();

		// Get an instance of the NotificationManager service
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.getContext());

		// Build the notification and issues it
		notificationManager.notify(id, notification);

	}

	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context
	 *            the new context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
