/*
 * Static bridge between the Android side and the native game engine. It keeps the main activity
 * for device and manifest queries and forwards events to native code on the engine's GL thread.
 * initDDHelper must be called before the methods that use m_MainActivity.
 */
package com.evsara.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TPHelper {
	/**
	 * Set by initDDHelper; getMacAddress, exitApp and getMetaDataValue dereference it directly.
	 */
	public static Activity m_MainActivity = null;
	
	public static void initDDHelper(Activity _activity) {
		m_MainActivity = _activity;
	}
	
	public static String getMacAddress(){
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager)m_MainActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
		}
		
		// Strips separators, for example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; null or
		// one-character values are returned unchanged.
		if ( macAddress != null && macAddress.length() > 1 ) {
			macAddress = macAddress.replaceAll(":", "");
		}
		
		System.out.println("android mac address:" + macAddress);  
		
	    return macAddress;  
	}  
	
	public static void java2cpp( final int _eventid, final String _value ) {
		// Native handlers run on the engine's GL thread, so Android callers on any thread can use
		// this.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				java2cppEventSend(_eventid, _value );
			}
		});
	}
	
	public static void java2lua( final String _funname, final String _value ) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Lua calls travel as native event 1001 with one packed string, for example
				// ("onPay", "ok") gives "onPay,ok".
				String data = _funname + "," + _value;
				java2cppEventSend(1001, data );
			}
		});
	}
	
	public static void exitApp() {
			m_MainActivity.finish();
	           // Ends the whole process right after asking the activity to finish.
	           System.exit(0);
	}
	
	public static String getMetaDataValue(String name, String defaultValue) {
		try {
			// Both failures below surface as RuntimeException, so a missing name or a failed
			// package lookup yields defaultValue.
			return getMetaDataValue(name);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
	
	public static String getMetaDataValue(String name) {
		Object value = null;
		PackageManager packageManager = m_MainActivity.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo( m_MainActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
		}
		// Meta-data values keep their manifest type, so an integer entry comes back as its decimal
		// string.
		return value.toString();
	}

	public static native int java2cppEventSend(final int eventid, final String _value );
}
