/*
 * Checks TPHelper after a GameActivity launch. java2cpp and java2lua both reach the native side as
 * recorded in ShadowTPHelper.received, and java2lua arrives as event 1001 with the text
 * "name,payload". getMacAddress strips the colons from the Wi-Fi MAC. getMetaDataValue reads
 * application meta-data, in one form with a default and one that throws.
 */
package com.evsara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TPHelperTest {
	private GameActivity activity;

	@Before
	public void launch() {
		// received is static, so it is cleared before the launch.
		ShadowTPHelper.received.clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void eventsReachTheNativeSide() {
		TPHelper.java2cpp(7, "spin");
		TPHelper.java2lua("onPay", "5");

		// The list shows that calls arrive in call order, each as an (event, text) pair.
		assertEquals(Arrays.asList(new SimpleEntry<Integer, String>(7, "spin"), new SimpleEntry<Integer, String>(1001, "onPay,5")),
				ShadowTPHelper.received);
	}

	@Test
	public void macAddressLosesItsColons() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		// "0a:1b:2c:3d:4e:5f" loses its five colons and becomes twelve hex digits.
		assertEquals("0a1b2c3d4e5f", TPHelper.getMacAddress());
	}

	@Test
	public void metaDataValueOrDefault() {
		Bundle metaData = new Bundle();
		metaData.putString("UMENG_CHANNEL", "play");
		// The meta-data is set on the shadow package info so that TPHelper's lookup sees it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

		assertEquals("play", TPHelper.getMetaDataValue("UMENG_CHANNEL"));
		assertEquals("play", TPHelper.getMetaDataValue("UMENG_CHANNEL", "none"));
		assertEquals("none", TPHelper.getMetaDataValue("MISSING", "none"));
		// Without a default, a missing key throws instead of returning null.
		assertThrows(RuntimeException.class, () -> TPHelper.getMetaDataValue("MISSING"));
	}
}
