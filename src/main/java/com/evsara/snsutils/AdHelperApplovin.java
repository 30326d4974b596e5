/*
 * Lazily created singleton that starts the AppLovin SDK at most once; any later init call does
 * nothing.
 */
package com.evsara.snsutils;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AdHelperApplovin extends SNSPluginBase {
	static AdHelperApplovin helper = null;
	private boolean m_bInitialized = false;

	public static AdHelperApplovin getHelper() {
		if ( helper == null ) {
			helper = new AdHelperApplovin();
		}
		return helper;
	}

	/**
	 * Starts the ad SDK on the first call only.
	 */
	public void init(Activity cxt) {
		if ( !m_bInitialized ) {
			m_bInitialized = true;
			AppLovinSdk.initializeSdk(cxt);
		}
	}
}
