/*
 * Serves as the base game activity. On create it registers itself with SNSConfigManager as both
 * the activity and the game-data listener, then starts the UMeng helper. It forwards resume and
 * pause to that helper after the superclass has run. Extra-info ints live in the private
 * "ExtraInfo" preferences file.
 */
package com.evsara.apphelperbase;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.evsara.game.TPHelper;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSUMengHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SlotsCasinoBase extends Cocos2dxActivity implements SNSGameDataListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs right after super.onCreate, so the SNS helpers can reach this activity and listener
		// through SNSConfigManager from here on.
		SNSConfigManager.getConfigManager().init(this, this);
		SNSUMengHelper.getHelper().init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SNSUMengHelper.getHelper().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SNSUMengHelper.getHelper().onPause();
	}

	private SharedPreferences getExtraInfo() {
		return getSharedPreferences("ExtraInfo", MODE_PRIVATE);
	}

	@Override
	public void setExtraInfo(String key, int value) {
		getExtraInfo().edit().putInt(key, value).apply();
	}

	@Override
	public int getExtraInfoInt(String key) {
		// A key never set reads as 0.
		return getExtraInfo().getInt(key, 0);
	}

	/**
	 * Hands the resource to the game as "addGameResource,type,count".
	 */
	@Override
	public void addGameResource(int type, int count) {
		TPHelper.java2lua("addGameResource", type + "," + count);
	}
}
