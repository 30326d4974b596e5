/*
 * Implemented by a view that lists friends as item maps under a title and reports the send press
 * to the given listener.
 */
package com.evsara.snsutils;

import java.util.ArrayList;
import java.util.HashMap;

public interface SNSFacebookListener {
	public void showFaceBookInviteFriendsList(String title, ArrayList<HashMap<String, Object>> items, SNSFBFriendListListener listener, Object userobj);
}
