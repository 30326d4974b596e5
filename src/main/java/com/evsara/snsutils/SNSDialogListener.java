/*
 * Callback for SNSConfigManager.showAlertDialog, run on the UI thread when a button is pressed.
 */
package com.evsara.snsutils;

public interface SNSDialogListener {
	/**
	 * Called with the index of the button pressed, in the order the buttons were given.
	 */
	public void onButtonClick(int iAction);
}
