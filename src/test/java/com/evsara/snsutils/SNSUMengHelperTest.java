/*
 * Checks under Robolectric which UMeng calls SNSUMengHelper forwards, by reading in order the
 * lines the UMeng stubs log under the tag "UMeng". The helper from getHelper, once the game
 * activity is set up, forwards event, timing, attribute, lifecycle and purchase calls. A newly
 * constructed helper drops all of them except the revenue calls.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsara.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SNSUMengHelperTest {
	@Before
	public void launch() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// Clearing the log after setup keeps lines logged while the activity starts out of the
		// lists the tests compare.
		ShadowLog.reset();
	}

	private static List<String> umengCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMeng")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void eventsReachUMengAfterInit() {
		SNSUMengHelper helper = SNSUMengHelper.getHelper();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("level", "3");

		helper.event("spin");
		helper.event("spin", "big");
		helper.event("spin", "big", 4);
		helper.beginEvent("bonus", "wheel");
		helper.endEvent("bonus", "wheel");
		helper.attrEvent("win", map, 5);
		helper.onPause();
		helper.buy("gem", 2, 0.99);

		// The expected line is built from map after attrEvent ran, so its text already includes
		// the "__ct__" entry the helper added.
		assertEquals("5", map.get("__ct__"));
		assertEquals(Arrays.asList("onEvent spin", "onEvent spin big", "onEvent spin big 4", "onEventBegin bonus wheel",
				"onEventEnd bonus wheel", "onEvent win " + map, "onPause", "buy gem 2 0.99"), umengCalls());
	}

	@Test
	public void beforeInitOnlyRevenueCallsPass() {
		SNSUMengHelper helper = new SNSUMengHelper();
		HashMap<String, String> map = new HashMap<String, String>();

		helper.event("spin");
		helper.beginEvent("bonus");
		helper.attrEvent("win", map, 5);
		helper.onResume();
		assertTrue(umengCalls().isEmpty());
		assertTrue(map.isEmpty());

		helper.trackRevenue(4.99);
		helper.pay(4.99, 2, 500);
		// trackRevenue(4.99) comes out as pay with coin 1.0 and source 9; in pay(4.99, 2, 500) the
		// int 2 prints as 2.0.
		assertEquals(Arrays.asList("pay 4.99 1.0 9", "pay 4.99 2.0 500"), umengCalls());
	}
}
