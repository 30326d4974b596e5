/*
 * Keeps the game activity and its data listener for the whole process; init sets them and the SNS
 * helpers read them. Through that activity it shows alert dialogs on the UI thread and reads
 * string resources as config values. It also stores ints and strings in the private "SNSConfig"
 * preferences file. Every method that uses the activity needs init to have run first.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SNSConfigManager {
	public static int PLATFORM_CURRENT = 0;
	public static boolean AMAZON_GAMECIRCLE_USE = false;
	public static int DEVICE_KINDLE_HD_CURRENT = 0;
	/**
	 * Chooses Adjust's sandbox over production in SNSAdjustHelper.init.
	 */
	public static boolean DEBUG_MODE = false;

	private static SNSConfigManager gManager = null;
	private Activity m_activity = null;
	private SNSGameDataListener m_gameDataListener = null;

	public static SNSConfigManager getConfigManager() {
		if ( gManager == null ) {
			gManager = new SNSConfigManager();
		}
		return gManager;
	}

	/**
	 * Replaces any earlier activity and listener, so a later init makes every helper see the new
	 * pair.
	 */
	public void init(Activity _activity, SNSGameDataListener _listener) {
		m_activity = _activity;
		m_gameDataListener = _listener;
	}

	public Activity getActivity() {
		return m_activity;
	}

	public SNSGameDataListener getGameDataListener() {
		return m_gameDataListener;
	}

	/**
	 * No friend-list view is registered by this app, so there is none.
	 */
	public SNSFacebookListener getSNSFacebookListener() {
		return null;
	}

	/**
	 * Shown on the UI thread. Pressing button i calls onButtonClick(i).
	 */
	public void showAlertDialog(final String title, final String msg, final String[] buttons, final SNSDialogListener listener) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Button 0 fills the positive slot, button 1 the negative slot and button 2 the
				// neutral slot.
				AlertDialog.Builder builder = new AlertDialog.Builder(m_activity).setTitle(title).setMessage(msg);
				for ( int i = 0; i < buttons.length; i++ ) {
					// Copied to a final local so each click listener reports its own index rather
					// than the loop variable.
					final int index = i;
					DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onButtonClick(index);
						}
					};
					if ( i == 0 ) {
						builder.setPositiveButton(buttons[i], click);
					} else if ( i == 1 ) {
						builder.setNegativeButton(buttons[i], click);
					} else {
						builder.setNeutralButton(buttons[i], click);
					}
				}
				// An empty buttons array still shows the dialog, with no buttons.
				builder.show();
			}
		});
	}

	/**
	 * No string table ships with the app, so the key itself is the text.
	 */
	public String getLocalizedString(String key) {
		return key;
	}

	/**
	 * Ignores key and returns defaultValue as it stands, including null.
	 */
	public String getLocalizedString(String key, String defaultValue) {
		return defaultValue;
	}

	/**
	 * The string resource of that name, or null when there is none.
	 */
	public String getConfigValue(String key) {
		// getIdentifier returns 0 when no string resource has that name, which is mapped to null
		// here.
		int id = m_activity.getResources().getIdentifier(key, "string", m_activity.getPackageName());
		return id == 0 ? null : m_activity.getString(id);
	}

	/**
	 * The config value as a number, 0 when there is none or it is not a number.
	 */
	public int getSystemInfoInt(String key) {
		// Integer.parseInt(null) also throws NumberFormatException, so a missing key lands in the
		// catch as well; "12" gives 12 and "12a" gives 0.
		try {
			return Integer.parseInt(getConfigValue(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Today as yyyyMMdd, e.g. 20261216.
	 */
	public int getTodayDate() {
		// Locale.US keeps the digits ASCII so parseInt can read them on any device. The
		// eight-digit result fits in an int and compares in calendar order.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	private SharedPreferences getDefaults() {
		return m_activity.getSharedPreferences("SNSConfig", Context.MODE_PRIVATE);
	}

	/**
	 * A key never set reads as 0 here and as null from getNSDefaultValue.
	 */
	public int getNSDefaultInt(String key) {
		return getDefaults().getInt(key, 0);
	}

	public void setNSDefaultInt(String key, int value) {
		// apply writes to disk in the background, but the next get in this process already sees
		// the new value.
		getDefaults().edit().putInt(key, value).apply();
	}

	public String getNSDefaultValue(String key) {
		return getDefaults().getString(key, null);
	}

	public void setNSDefaultValue(String key, String value) {
		getDefaults().edit().putString(key, value).apply();
	}

	public void logErrorInfo(String info) {
		SNSLog.logErrorInfo(info);
	}
}
