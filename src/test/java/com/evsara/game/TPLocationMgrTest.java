/*
 * Checks TPLocationMgr.getLocation with fine location granted. A last known GPS position goes to
 * the game at once as event 1002 with the text "latitude,longitude". A missing position is retried
 * on a background thread. When no read finds one, nothing is sent and the location listener is
 * removed.
 */
package com.evsara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TPLocationMgrTest {
	private LocationManager locationManager;

	@Before
	public void launch() {
		ShadowTPHelper.received.clear();
		// Granted before the launch so that GameActivity and the location manager see the
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	private void setLastFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 48.5 and 2.25 print as "48.5,2.25", the text checked below.
		fix.setLatitude(48.5);
		fix.setLongitude(2.25);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void fixReachesTheGameAtOnceOrOnARetry() throws InterruptedException {
		TPLocationMgr.getLocation();
		shadowOf(Looper.getMainLooper()).idle();
		// With no position set, the first read sends nothing.
		assertTrue(ShadowTPHelper.received.isEmpty());

		// No fix yet: the retry thread reads again, up to 3 more times 5 s apart.
		setLastFix();
		// Polls for up to about 10 s, which is enough for one 5 s retry to pick up the position
		// set after the first read.
		for (int i = 0; i < 100 && ShadowTPHelper.received.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Collections.singletonList(new SimpleEntry<Integer, String>(1002, "48.5,2.25")), ShadowTPHelper.received);

		// A last known fix is handed on at once.
		ShadowTPHelper.received.clear();
		TPLocationMgr.getLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(new SimpleEntry<Integer, String>(1002, "48.5,2.25")), ShadowTPHelper.received);

		// No fix in any of the 4 reads: nothing is sent, and the listener goes after the last one.
		ShadowTPHelper.received.clear();
		// Clearing the position makes every read fail.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		TPLocationMgr.getLocation();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to about 30 s, since three retries 5 s apart take about 15 s before the
		// listener is removed.
		for (int i = 0; i < 300 && !shadowOf(locationManager).getLocationUpdateListeners().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertTrue(ShadowTPHelper.received.isEmpty());
	}
}
