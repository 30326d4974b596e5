/*
 * Checks SNSGameHelper.getGameConfigParam: IDs 1, 3, 5 and 7 return fixed strings, IDs 4 and 6
 * return null, and the ID 2 value follows SNSConfigManager.PLATFORM_CURRENT.
 */
package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsara.snsutils.SNSConfigManager;

import org.junit.After;
import org.junit.Test;

public class SNSGameHelperTest {
	@After
	public void restorePlatform() {
		// PLATFORM_CURRENT is a shared static, so it is set back to 0 for later tests.
		SNSConfigManager.PLATFORM_CURRENT = 0;
	}

	@Test
	public void gameConfigValues() {
		SNSGameHelper helper = SNSGameHelper.getHelper();

		assertEquals("12999763169054705758", helper.getGameConfigParam(1));
		assertEquals("0", helper.getGameConfigParam(2));
		assertEquals("toproyalcasino", helper.getGameConfigParam(3));
		assertEquals("slotscasino", helper.getGameConfigParam(5));
		assertEquals("SlotsCasino", helper.getGameConfigParam(7));
		assertNull(helper.getGameConfigParam(4));
		assertNull(helper.getGameConfigParam(6));

		SNSConfigManager.PLATFORM_CURRENT = 1;
		assertEquals("30", helper.getGameConfigParam(2));
	}
}
