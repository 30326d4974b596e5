/*
 * Launches GameActivity under Robolectric and checks what start-up sets up. The screen is kept on
 * and the orientation is sensor landscape. The activity is registered with TPHelper and with
 * SNSConfigManager as both the activity and the game-data listener. Log lines show that UMeng,
 * AppLovin and Adjust were started.
 */
package com.evsara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.evsara.snsutils.AdHelperApplovin;
import com.evsara.snsutils.SNSAdjustHelper;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSUMengHelper;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Android launches GameActivity. The README's start command runs this test with the log on
 * stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/** The SDK helpers start their SDK once per process: an earlier test's launch is forgotten. */
	@Before
	public void newProcess() throws Exception {
		// Each helper keeps its instance in a static field named helper. Setting it to null by
		// reflection makes getHelper build a new instance with its init flag clear, so the SDK
		// start runs and logs again in this test.
		for (Class<?> helperClass : new Class<?>[] { SNSUMengHelper.class, AdHelperApplovin.class, SNSAdjustHelper.class }) {
			Field single = helperClass.getDeclaredField("helper");
			single.setAccessible(true);
			single.set(null, null);
		}
	}

	@Test
	public void launchSetsUpTheGame() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertSame(activity, TPHelper.m_MainActivity);
		assertSame(activity, SNSConfigManager.getConfigManager().getActivity());
		assertSame(activity, SNSConfigManager.getConfigManager().getGameDataListener());
		// ShadowLog keeps the lines logged under each tag, so a non-empty list shows that the SDK
		// start logged something.
		assertFalse(ShadowLog.getLogsForTag("UMeng").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("AppLovin").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("Adjust").isEmpty());
	}
}
