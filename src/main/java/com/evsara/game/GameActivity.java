/*
 * Main game activity that, after base setup, keeps the screen awake, locks to sensor-driven
 * landscape, and initializes the static helpers. TPHelper.initDDHelper must run before any
 * TPHelper call that uses the stored activity. TPLocationMgr.init must run before a location
 * request.
 */
package com.evsara.game;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.evsara.apphelperbase.SlotsCasinoBase;
import com.evsara.snsutils.AdHelperApplovin;
import com.evsara.snsutils.SNSAdjustHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameActivity extends SlotsCasinoBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// Stores this activity for TPHelper's static methods (MAC address, manifest meta-data,
		// exit), which dereference it without a null check.
		TPHelper.initDDHelper(this);

		AdHelperApplovin.getHelper().init(this);
		SNSAdjustHelper.getHelper().init(this);

		// Only stores the activity; no location request starts until TPLocationMgr.getLocation is
		// called.
		TPLocationMgr.getInstance().init(this);
	}

	/**
	 * Computes a SHA digest of each signing certificate of the named package and logs it in
	 * Base64. A missing package or algorithm is logged, and the method returns normally either
	 * way.
	 */
	private void printFacebookKeyHash() {
		try {
	        PackageInfo info = getPackageManager().getPackageInfo("selleren.FortunaCasino", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // A fresh digest per signature keeps each logged hash limited to one certificate.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("facebook KeyHash:", "KeyHash:"+  Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.d( "facebook KeyHash:", "NameNotFoundException" );

	    } catch (NoSuchAlgorithmException e) {
	    	Log.d( "facebook KeyHash:", "NoSuchAlgorithmException" );
	    }
	
	    Log.d( "facebook KeyHash:", "slots oncreate()" );
	}
	
	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();
}
