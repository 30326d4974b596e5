/*
 * Lazily created singleton that starts Adjust attribution once, using the sandbox environment when
 * SNSConfigManager.DEBUG_MODE is set and production otherwise.
 */
package com.evsara.snsutils;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class SNSAdjustHelper extends SNSPluginBase {
	static SNSAdjustHelper helper = null;
	private boolean m_bInitialized = false;

	public static SNSAdjustHelper getHelper() {
		if ( helper == null ) {
			helper = new SNSAdjustHelper();
		}
		return helper;
	}

	/**
	 * Starts attribution on the first call only, with the app token of the string resource
	 * "kAdjustAppToken".
	 */
	public void init(Activity cxt) {
		if ( !m_bInitialized ) {
			m_bInitialized = true;
			// Needs SNSConfigManager.init to have run, since getConfigValue reads the activity's
			// resources; a missing resource gives a null token.
			String appToken = SNSConfigManager.getConfigManager().getConfigValue("kAdjustAppToken");
			String environment = SNSConfigManager.DEBUG_MODE ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
			Adjust.onCreate(new AdjustConfig(cxt, appToken, environment));
		}
	}
}
