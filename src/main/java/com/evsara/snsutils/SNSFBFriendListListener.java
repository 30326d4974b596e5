/*
 * Callback for a friend-list view's send press, with the chosen uids and the userobj given when
 * the list was shown.
 */
package com.evsara.snsutils;

public interface SNSFBFriendListListener {
	public void onSendButtonClicked(String[] uids, Object userobj);
}
