/*
 * Holds one loading dialog shared by the show and hide calls, both of which post their work to the
 * UI thread of the activity that SNSConfigManager was initialised with. It also forwards
 * invite-friend results to the game's script through TPHelper.java2lua. Subclasses supply the
 * license key and their own config answers.
 */
package com.evsara.apphelperbase;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evsara.game.TPHelper;
import com.evsara.snsutils.SNSConfigManager;

public abstract class SNSGameHelperBase {
	/**
	 * Read and written only inside the UI-thread runnables, so show and hide run in post order;
	 * null means no dialog is up.
	 */
	private ProgressDialog m_loadingDialog = null;

	/**
	 * The base answers no ID; a game helper answers its own.
	 */
	public String getGameConfigParam( int _msgID ) {
		return null;
	}

	public abstract String getGoogleLicenseKey();

	/**
	 * Shows the one loading dialog on the UI thread, unless it is already up.
	 */
	public void showLoadingDialog() {
		final Activity activity = SNSConfigManager.getConfigManager().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( m_loadingDialog == null ) {
					m_loadingDialog = ProgressDialog.show(activity, null, "Loading...");
				}
			}
		});
	}

	public void hideLoadingDialog() {
		SNSConfigManager.getConfigManager().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( m_loadingDialog != null ) {
					m_loadingDialog.dismiss();
					m_loadingDialog = null;
				}
			}
		});
	}

	/**
	 * Hands a result to the game's script function _notifyName.
	 */
	public void onGetInviteFriends( String _notifyName, String _list ) {
		TPHelper.java2lua(_notifyName, _list);
	}
}
