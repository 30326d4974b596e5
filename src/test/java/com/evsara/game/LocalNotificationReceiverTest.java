/*
 * Checks LocalNotificationReceiver by broadcasting the "local_receiver" action with an id, the
 * target activity's package and class, a title and a body. A matching broadcast must post a
 * notification under that id whose tap opens the named activity single-top. Another action, an
 * unknown class or an unexported activity posts nothing. Broadcasts are delivered by idling the
 * main looper.
 */
package com.evsara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selleren.FortunaCasino.R;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {
	/**
	 * The Robolectric application both sends the broadcasts and supplies the notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent notice(String action, String className) {
		// Every notice uses id 12 unless a test overrides it, so getNotification(12) finds the one
		// just posted.
		return new Intent(action)
				.putExtra("id", 12)
				.putExtra("packageName", app.getPackageName())
				.putExtra("className", className)
				.putExtra("title", "Daily bonus")
				.putExtra("body", "Your coins are waiting");
	}

	private NotificationManager send(String className) {
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// manager is read.
		app.sendBroadcast(notice("local_receiver", className));
		shadowOf(Looper.getMainLooper()).idle();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void broadcastPostsNotificationThatOpensTheActivity() {
		Notification notification = shadowOf(send(GameActivity.class.getName())).getNotification(12);

		assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your coins are waiting", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
		// FLAG_ACTIVITY_SINGLE_TOP makes a tap reuse a GameActivity that is already on top instead
		// of stacking another one.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	@Test
	public void eachNotificationKeepsItsOwnTap() throws Exception {
		// A second notice with id 13 is queued first and delivered by the idle inside send, so two
		// notifications exist.
		app.sendBroadcast(notice("local_receiver", GameActivity.class.getName()).putExtra("id", 13));
		NotificationManager manager = send(GameActivity.class.getName());

		// Sending both content intents must queue two starts of GameActivity, one for each
		// notification.
		shadowOf(manager).getNotification(12).contentIntent.send();
		shadowOf(manager).getNotification(13).contentIntent.send();
		assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherActionOrActivityPostsNothing() {
		// An activity that is registered in the package but not exported must not get a
		// notification either.
		ActivityInfo hidden = new ActivityInfo();
		hidden.name = "com.evsara.game.HiddenActivity";
		hidden.packageName = app.getPackageName();
		hidden.exported = false;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(hidden);

		// Calls onReceive directly with another action. The two null checks on id 12 below would
		// also catch a post from this call.
		new LocalNotificationReceiver().onReceive(app, notice("other_action", GameActivity.class.getName()));
		// A class name with no matching activity posts nothing.
		assertNull(shadowOf(send("com.evsara.game.NoSuchActivity")).getNotification(12));
		assertNull(shadowOf(send(hidden.name)).getNotification(12));
	}
}
