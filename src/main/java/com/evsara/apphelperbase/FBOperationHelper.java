/*
 * Connects the game to the Facebook SDK. It fetches the player's friends, invitable friends and
 * received gift requests through Graph requests, turns each result into a JSON string shaped like
 * {"friendsList":[...]}, and passes it with the caller's notify name to SNSGameHelper on the GL
 * thread through onGetInviteFriends. One shared instance from getHelper holds the cached friend
 * arrays, their ready flags and the current request type. getInviteFriends or
 * getCanSendGiftFriends sets that request type, and sendFaceBookGift reads it later, so one of
 * those fetches must run before sending. Per-friend daily limits and the daily invite count are
 * stored in SNSConfigManager values keyed by today's date.
 */
package com.evsara.apphelperbase;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evsara.apphelper.SNSGameHelper;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSFBFriendListListener;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFacebookHelper;
import com.evsara.snsutils.SNSStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBOperationHelper extends AsyncHttpResponseHandler{
	/**
	 * Values for m_requestType. While it is still kFacebookReqTypeNull, sendFaceBookGift takes
	 * neither branch and opens the requests dialog with no "to", "data" or "message" parameters.
	 */
	public static final int kFacebookReqTypeNull = 0;
	public static final int kFacebookReqTypeInvite = 1;
	public static final int kFacebookReqTypeGift = 2;
	/**
	 * Caps how many friends showCanSendGiftFriends puts into one picker list.
	 */
	private static final int FB_MAX_REQUEST_RECIPIENTS = 30;
	/**
	 * Created on the first getHelper call and then reused, so the cached lists and counters live
	 * for the rest of the process.
	 */
	private static FBOperationHelper _helper = null;
	/**
	 * Set by getInviteFriends to the number of invitable friends from the last successful fetch,
	 * counted before the daily filter and the 50-entry cap.
	 */
	int noplaygameNum = 0;
	/**
	 * Number of gift requests found by the last getReceiveGiftFriends call that got a result;
	 * returned by getGiftNum.
	 */
	int giftMsgNum = 0;
	int invitedNum = 0;

	/**
	 * initHelper runs only when the instance is created, so later calls get the same object with
	 * its state untouched.
	 */
	public static FBOperationHelper getHelper() {
		if (_helper == null) {
			_helper = new FBOperationHelper();
			_helper.initHelper();
		}
		return _helper;
	}

	/**
	 * Binds to SNSFacebookHelper's shared instance and clears the invite and gift state. The ready
	 * flags and cached friend arrays keep their values and are not reset here.
	 */
	public void initHelper() {
		m_facebookHelper =  SNSFacebookHelper.getHelper();
		m_requestType = kFacebookReqTypeNull;
		m_arrCanInviteFriends = null;
		m_arrInvitedFriends = null;
		m_iInvitedCount = 0;

		m_arrCanSendGiftFriends = null;
		m_arrSendedGiftFriends = null;
		m_iSendedGiftCount = 0;
	}

	/**
	 * Does its work on a new background thread so it can poll without blocking. It merges the
	 * cached friends list and invitable-friends list, friends first, into one friendsList and
	 * posts it under notifyname.
	 */
	public void getAllFriends(final String notifyname) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Load both lists first, wait for them, then retry
				if (!friendArrayReady || !inviteFriendArrayReady) {
					// A null notifyname makes both fetches only fill the cached arrays and ready
					// flags, without posting their own results.
					// The Graph requests answer on the thread that sends them, which needs a looper,
					// so they are sent from the UI thread.
					m_facebookHelper.getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getFriends(null);
							getInviteFriends(null);
						}
					});
					// Polls every 500 ms and stops once i reaches 51, so it waits about 25.5
					// seconds at most. If either flag is still false then, for example because the
					// user was not logged in and no request was sent, nothing is posted to
					// notifyname.
					int i = 0;
					while (!friendArrayReady || !inviteFriendArrayReady) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if (i > 50) {
							break;
						}
					}
					if (friendArrayReady && inviteFriendArrayReady) {
						// Both flags are now true, so this call starts a new thread that goes
						// straight to the merge below.
						getAllFriends(notifyname);
					}
					return;
				}
				// The ready flags stay true after the first load, so later calls merge the cached
				// arrays without fetching again.
				JSONArray allFriendsArray = new JSONArray();
				try {
					for (int j = 0; j < friendsArray.length(); j++) {
						allFriendsArray.put(friendsArray.get(j));
					}
					for (int k = 0; k < inviteFriendsArray.length(); k++) {
						allFriendsArray.put(inviteFriendsArray.get(k));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject friendDic = new JSONObject();
				try {
					friendDic.put("friendsList", allFriendsArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onGetInviteFriends(notifyname, friendDic.toString());
			}
		});
		thread.start();
	}

	/**
	 * Needs a logged-in session. Otherwise it returns without sending a request, and
	 * friendArrayReady stays unset. The loading dialog shown here is hidden in the response
	 * callback.
	 */
	public void getFriends(final String notifyname) {
		if (m_facebookHelper.isLoggedIn()) {
			SNSGameHelper gh = SNSGameHelper.getHelper();
			gh.showLoadingDialog();

			String reqpath = "me/friends";
			// The raw callback pulls the user list out of the response and then calls an inline
			// GraphUserListCallback itself. Both steps therefore run together inside the single
			// response callback.
			Request.Callback wrapper = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
					// A response without a data list, such as a failed one, goes on with no users.
					// The error branch below then reports it, and the ready flag is still set.
					GraphObjectList<GraphObject> data = (multiResult == null) ? null : multiResult.getData();
					List<GraphUser> users = (data == null) ? new ArrayList<GraphUser>() : data.castToListOf(GraphUser.class);

					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {

							SNSGameHelper gh = SNSGameHelper.getHelper();
							gh.hideLoadingDialog();

							JSONObject friendDic = new JSONObject();
							JSONArray friendsAry = new JSONArray();

							try {
								// friendsAry goes into friendDic before it is filled.
								// JSONObject.put keeps the array itself, so the friends added
								// below still appear in friendDic.toString().
								friendDic.put("friendsList", friendsAry);
							} catch (JSONException e2) {
								e2.printStackTrace();
							}

							if (response.getError() != null) {

								SNSDialogListener handle = new SNSDialogListener() {

									@Override
									public void onButtonClick(int iAction) {
									}					
								};
								
								SNSConfigManager mgr = SNSConfigManager.getConfigManager();
								mgr.showAlertDialog(mgr.getLocalizedString("Request Failed"), 
										String.format(mgr.getLocalizedString("Failed to load friend list from facebook.%s"),
												response.getError().toString()),
												new String[]{mgr.getLocalizedString("OK")},
												handle);
							} else {
								for (GraphUser user : users) {
									String uid = user.getId();
									String name =  user.getName();
									// Starts loading each friend's profile icon so the game can
									// show it with the list.
									m_facebookHelper.loadFacebookIcon(uid);

									JSONObject friend = new JSONObject();

									try {
										friend.put("uid", uid);
										friend.put("name", name);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									friendsAry.put(friend);
								}
							}
							
							// Replaces the cache and marks it ready even after an error, in which
							// case the cache is an empty array.
							friendsArray = friendsAry;
							friendArrayReady = true;
							
							String friendsList = friendDic.toString();
							if (notifyname != null) {
								onGetInviteFriends(notifyname, friendsList);
							}
						}
					}.onCompleted(users, response);
				}
			};

			Request request = new Request(Session.getActiveSession(), reqpath, null, null, wrapper);
			request.executeAsync();
		}
	}
    
    /**
     * Common exit for every result in this class. It hops to the game's GL thread through the game
     * data listener. The list may be JSON, a count, a message id, or null after a failure or
     * cancel.
     */
    public void onGetInviteFriends(final String notifyName, final String list) {	
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.getGameDataListener().runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				SNSGameHelper sh = SNSGameHelper.getHelper();
				sh.onGetInviteFriends(notifyName, list);
			}
		});
	}

	/**
	 * Sets the request type to gift, so a following sendFaceBookGift builds gift parameters.
	 * Friends already gifted today, checked by uid, are left out. Unlike getFriends it leaves the
	 * cache and ready flag alone and always posts, even an empty list after an error.
	 */
	public void getCanSendGiftFriends(final String notifyname) {
		if (m_facebookHelper.isLoggedIn()) {
			m_requestType = kFacebookReqTypeGift;
			SNSGameHelper gh = SNSGameHelper.getHelper();
			gh.showLoadingDialog();

			String reqpath = "me/friends";
			Request.Callback wrapper = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
					GraphObjectList<GraphObject> data = (multiResult == null) ? null : multiResult.getData();
					List<GraphUser> users = (data == null) ? new ArrayList<GraphUser>() : data.castToListOf(GraphUser.class);

					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {

							SNSGameHelper gh = SNSGameHelper.getHelper();
							gh.hideLoadingDialog();

							JSONObject friendDic = new JSONObject();
							JSONArray friendsAry = new JSONArray();

							if (response.getError() != null) {

								SNSDialogListener handle = new SNSDialogListener() {

									@Override
									public void onButtonClick(int idx) {
									}					
								};
								
								SNSConfigManager mgr = SNSConfigManager.getConfigManager();
								mgr.showAlertDialog(mgr.getLocalizedString("Request Failed"), 
										String.format(mgr.getLocalizedString("Failed to load friend list from facebook.%s"),
												response.getError().toString()),
												new String[]{mgr.getLocalizedString("OK")},
												handle);
							} else {
								for (GraphUser user : users) {
									String uid = user.getId();
									String name =  user.getName();
									
									// Keys the daily check by uid, matching the setSendMsgInterval
									// call for gifts in sendFaceBookGift.
									if (isFrdMsgEnable(uid, kFacebookReqTypeGift)) {
										m_facebookHelper.loadFacebookIcon(uid);
    									
    									JSONObject friend = new JSONObject();
    
    									try {
    										friend.put("uid", uid);
    										friend.put("name", name);
    									} catch (JSONException e) {
    										e.printStackTrace();
    									}
    
    									friendsAry.put(friend);
                                    }
								}
							}
							
							try {
								// Added after the loop. After an error the list is still empty, so
								// the caller gets {"friendsList":[]}.
								friendDic.put("friendsList", friendsAry);
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							
							String friendsList = friendDic.toString();
							onGetInviteFriends(notifyname, friendsList);
						}
					}.onCompleted(users, response);
				}
			};

			Request request = new Request(Session.getActiveSession(), reqpath, null, null, wrapper);
			request.executeAsync();
		}
    }

	/**
	 * volatile because the flags are written in UI-thread callbacks and polled from getAllFriends'
	 * background thread. friendsArray holds the last list built by getFriends.
	 */
	private volatile boolean friendArrayReady = false;
	private JSONArray friendsArray = new JSONArray();
	
	/**
	 * Same pattern for getInviteFriends: the flag is set after inviteFriendsArray is replaced, and
	 * getAllFriends reads the array only once the flag is true.
	 */
	private volatile boolean inviteFriendArrayReady = false;
	private JSONArray inviteFriendsArray = new JSONArray();
	
	/**
	 * Uses the invitable_friends edge, whose entries carry their own picture URL, so icons load
	 * from that URL instead of by uid alone. Sets the request type to invite for a later
	 * sendFaceBookGift.
	 */
	public void getInviteFriends(final String notifyname) {
		if (m_facebookHelper.isLoggedIn()) {
			m_requestType = kFacebookReqTypeInvite;
			SNSGameHelper gh = SNSGameHelper.getHelper();
			gh.showLoadingDialog();

			String reqpath = "me/invitable_friends";
			Request.Callback wrapper = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					
					// Unlike the friends fetch, the loading dialog is hidden before parsing.
					SNSGameHelper gh = SNSGameHelper.getHelper();
					gh.hideLoadingDialog();
					
					GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
					GraphObjectList<GraphObject> data = (multiResult == null) ? null : multiResult.getData();
					List<GraphUser> users = (data == null) ? new ArrayList<GraphUser>() : data.castToListOf(GraphUser.class);

					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {

							JSONObject friendDic = new JSONObject();
							JSONArray friendsAry = new JSONArray();

							if (response.getError() != null) {
								
								SNSDialogListener handle = new SNSDialogListener() {

									@Override
									public void onButtonClick(int idx) {
									}					
								};
								
								SNSConfigManager mgr = SNSConfigManager.getConfigManager();
								mgr.showAlertDialog(mgr.getLocalizedString("Request Failed"), 
										String.format(mgr.getLocalizedString("Failed to load friend list from facebook.%s"),
												response.getError().toString()),
												new String[]{mgr.getLocalizedString("OK")},
												handle);
							} else {

								// Gives m_arrCanInviteFriends a new empty list. Nothing below
								// fills it.
								m_arrCanInviteFriends = new ArrayList<HashMap<String, Object>>();
								noplaygameNum = 0;
								for (GraphUser user : users) {
									String uid = user.getId();
									String name =  user.getName();
									
									// Reads picture.data.url from each entry's "picture" property.
									JSONObject picture = (JSONObject)user.getProperty("picture");
									JSONObject imageData = picture.optJSONObject("data");
									String url = (String) imageData.opt("url");
									
									m_facebookHelper.loadFacebookIcon(uid, url);
									noplaygameNum++;
									// The daily invite check is keyed by the friend's name, not
									// uid, which matches sendFaceBookGift recording invites by
									// name. Example: 80 invitable friends with 10 invited today
									// gives noplaygameNum 80, and the posted list stops at 50 of
									// the 70 eligible.
									if (isFrdMsgEnable(name, kFacebookReqTypeInvite)) {
										if (friendsAry.length() < 50) {
											JSONObject friend = new JSONObject();
											
											try {
												friend.put("uid", uid);
												friend.put("name", name);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
											friendsAry.put(friend);
										}
									}
								}
							}
							
							try {
								friendDic.put("friendsList", friendsAry);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							inviteFriendsArray = friendsAry;
							inviteFriendArrayReady = true;

							String friendsList = friendDic.toString();
							if (notifyname != null) {
								onGetInviteFriends(notifyname, friendsList);
							}
						}
					}.onCompleted(users, response);
				}
			};

			Request request = new Request(Session.getActiveSession(), reqpath, null, null, wrapper);
			request.executeAsync();
		}
	}

	/**
	 * A null notifyname gives a silent refresh: no loading dialog and nothing posted, only
	 * giftMsgNum is updated. When the callback's result is null, nothing is posted and giftMsgNum
	 * keeps its old value.
	 */
	public void getReceiveGiftFriends(final String notifyname) {
		if (m_facebookHelper.isLoggedIn()) {
			if (notifyname != null) {
				SNSGameHelper gh = SNSGameHelper.getHelper();
				gh.showLoadingDialog();
			}

			m_facebookHelper.getAppMessageByGraphAPI(new SNSFBFuncCallback() {

				@Override
				public void onFuncCompleted(Object result, Object userData) {
					if (notifyname != null) {
						SNSGameHelper gh = SNSGameHelper.getHelper();
						gh.hideLoadingDialog();
					}
					if (result != null) {
						JSONArray userAry = (JSONArray)result;

						JSONObject friendDic = new JSONObject();
						JSONArray friendsAry = new JSONArray();

						String giftMessage = SNSConfigManager.getConfigManager().getConfigValue("kFacebookSendGiftMessage");

						for (int i=0; i < userAry.length(); i++) {
							JSONObject userObj = userAry.optJSONObject(i);
							String request_id = userObj.optString("id");
							String sendName = userObj.optString("message");
							// Only app requests whose message is "send_gifts", the default gift
							// message in sendFaceBookGift, or the configured
							// kFacebookSendGiftMessage count as gifts.
							if (!sendName.equals("send_gifts") && !sendName.equals(giftMessage)) {
                                    continue;
                                }
							
							JSONObject from = userObj.optJSONObject("from");
							String uid = from.optString("id");
							String name = from.optString("name");
							
							JSONObject friend = new JSONObject();
							try {
								friend.put("uid", uid);
								friend.put("name", name);
								// msgid is the app request's Graph id, which takeGiftFriends later
								// deletes to claim the gift.
								friend.put("msgid", request_id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							m_facebookHelper.loadFacebookIcon(uid);
							friendsAry.put(friend);
						}

						try {
							friendDic.put("friendsList", friendsAry);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Updated even on a silent refresh, so getGiftNum reflects the last fetch
						// whatever the notify name.
						giftMsgNum = friendsAry.length();
						String friendsList = friendDic.toString();
						if (notifyname != null) {
							onGetInviteFriends(notifyname, friendsList);
						}
					}
				}

			});

		}
	}
	
	/**
	 * Claims a gift by sending an HTTP DELETE for the app request whose id is msgid, using the
	 * active session with no login check. It posts msgid on success, so the caller knows which
	 * gift was taken, and null on failure.
	 */
	public void takeGiftFriends(final String notifyname, final String msgid) {
		SNSGameHelper gh = SNSGameHelper.getHelper();
		gh.showLoadingDialog();

		Request request = new Request(Session.getActiveSession(), 
				msgid, 
				null, 
				HttpMethod.DELETE, 
				new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        SNSGameHelper gh = SNSGameHelper.getHelper();
				        gh.hideLoadingDialog();
                    	
                        if (response.getError() == null) {
                            SNSConfigManager.getConfigManager().logErrorInfo("Request deleted");                           
                            onGetInviteFriends(notifyname, msgid);

                        } else {
                        	onGetInviteFriends(notifyname, null);
        					SNSConfigManager.getConfigManager().logErrorInfo(
        							String.format("FacebookError notificationClear : %s", response.getError().toString())
        						);
                        }
                    }
                });
       // Sends the single request as a batch of one.
       Request.executeBatchAsync(request);
	}

	/**
	 * Expects m_arrCanSendGiftFriends to be non-null; initHelper leaves it null. Shows at most
	 * FB_MAX_REQUEST_RECIPIENTS friends not yet gifted today.
	 */
	private void showCanSendGiftFriends() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// m_iSendedGiftCount grows in sendFaceBookGift by the number of uids sent. Once it reaches
		// the list size, today's date is stored under kAllFBFriendInvitedDate and the "No More
		// Friends" alert is shown instead of a picker.
		if(m_iSendedGiftCount < m_arrCanSendGiftFriends.size()) {
            ArrayList<HashMap<String, Object>> itemslist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < m_arrCanSendGiftFriends.size(); i++) {
				// Entries here use the key "UID" in upper case, unlike the "uid" key in the JSON
				// lists elsewhere.
				String oneUid = m_arrCanSendGiftFriends.get(i).get("UID").toString();
				// Uses m_arrSendedGiftFriends, which loadOperatedFriends fills from today's stored
				// ids. If it is null, isFriendOperated treats every friend as not yet gifted.
				if (!isFriendOperated(oneUid, m_arrSendedGiftFriends)) {
					itemslist.add(m_arrCanSendGiftFriends.get(i));
                    if(FB_MAX_REQUEST_RECIPIENTS <= itemslist.size()) {
                        break;
                    }
				}
			}
			
			// The send-button listener has an empty body, so choosing friends in this list does
			// nothing here.
			mgr.getSNSFacebookListener().showFaceBookInviteFriendsList(null, itemslist, new SNSFBFriendListListener() {
				
				@Override
				public void onSendButtonClicked(String[] uids, Object userobj) {
				}
			},null);
		}else {
            int today = mgr.getTodayDate();
            mgr.setNSDefaultInt("kAllFBFriendInvitedDate", today);
            
            SNSDialogListener handle = new SNSDialogListener() {

        		@Override
        		public void onButtonClick(int iAction) {
        		}					
        	};
			
			mgr.showAlertDialog(mgr.getLocalizedString("No More Friends"), 
					mgr.getLocalizedString("You've sent gifts to all of you friends today. You can send again tomorrow."),
					new String[]{mgr.getLocalizedString("OK")},handle);
		}
	}

	/**
	 * Each item is a JSON object with "uid" and, for invites, "name". Null or empty input returns
	 * before any loading dialog appears. The uids are joined for the Facebook requests dialog; for
	 * example, [{"uid":"11"},{"uid":"22"}] gives "to" = "11,22" and count 2.
	 */
	public void sendFaceBookGift(final String notifyname, final JSONArray items){
		if (items == null || items.length() == 0) {
            return;
        }
		SNSGameHelper gh = SNSGameHelper.getHelper();
		gh.showLoadingDialog();
		
		final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String inviteMessage = null;
		Bundle params = new Bundle();
		if (m_requestType == kFacebookReqTypeInvite) {
			StringBuffer uidList = new StringBuffer();
    		int count = 0;
    		for(int i=0; i<items.length(); i++) {
    			String uid = items.optJSONObject(i).optString("uid");
    			if(count > 0) {
    				uidList.append(",");
    			}
    			uidList.append(uid);
    			count++;
    		}

            // Uses the configured invite message, or the key "invite_friends" when it is unset,
            // and then localizes that with the same fallback.
            inviteMessage = mgr.getConfigValue("kFacebookInviteMessage");
            if(inviteMessage == null || inviteMessage.length() == 0) {
                inviteMessage = "invite_friends";
            }
            inviteMessage = mgr.getLocalizedString(inviteMessage, "invite_friends");
            
            if(inviteMessage != null && inviteMessage.length() > 0) {
                params.putString("message", inviteMessage);
            }
            
            params.putString("to", uidList.toString());
            params.putString("data", "invite");

            // Counts are added when the dialog opens, not when it completes, so a canceled dialog
            // still raises m_iInvitedCount or m_iSendedGiftCount.
            m_iInvitedCount += count;

        } else if (m_requestType == kFacebookReqTypeGift) {
        	StringBuffer uidList = new StringBuffer();
    		int count = 0;
    		for(int i=0; i<items.length(); i++) {
    			String uid = items.optJSONObject(i).optString("uid");
    			if(count > 0) {
    				uidList.append(",");
    			}
    			uidList.append(uid);
    			count++;
    		}
            
            // The gift message is not localized. Its default "send_gifts" is one of the two
            // messages getReceiveGiftFriends accepts as a gift.
            inviteMessage = mgr.getConfigValue("kFacebookSendGiftMessage");
            if(inviteMessage == null || inviteMessage.length() == 0) {
                inviteMessage = "send_gifts";
            }
            params.putString("to", uidList.toString());
            params.putString("data", "gift");
            m_iSendedGiftCount += count;
		}
		// Both flows end here, so the message set earlier for invites is written again under the
		// same key with the same value.
		if(inviteMessage != null && inviteMessage.length() > 0) {
            params.putString("message", inviteMessage);
        }
		
		mgr.logErrorInfo("uidlist:"+params.toString());
		WebDialog requestsDialog = (
		        new WebDialog.RequestsDialogBuilder(m_facebookHelper.getCurrentActivity(),
		                Session.getActiveSession(),
		                params))
		        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

		            @Override
		            public void onComplete(Bundle values, FacebookException error) {
		            	SNSGameHelper gh = SNSGameHelper.getHelper();
				        gh.hideLoadingDialog();
		                // m_requestType is read again at completion, so if another fetch changed
		                // it while the dialog was open, the branch follows the new value.
		                if (error == null) {
		                	if (m_requestType == kFacebookReqTypeInvite) {
								for(int i=0; i<items.length(); i++) {
					    			String name = items.optJSONObject(i).optString("name");
					    			// Stamps today under each friend's name for invites and under
					    			// each uid for gifts at 642, matching the keys the two fetches
					    			// check.
					    			setSendMsgInterval(name, kFacebookReqTypeInvite);
					    		}	
								// Adds this batch to today's stored invite count; for example, 3
								// earlier today plus 2 now stores 5.
								int num = getInvitedNum();
								int inviteNum = items.length();
								setInvitedNum(num + inviteNum);
								onGetInviteFriends(notifyname, ""+inviteNum);
			    				String friends = "friend";
			    				if (inviteNum > 1) {
									friends = "friends";
								}
			    				
			    				// The message promises 1000 coins per friend, so 2 friends gives
			    				// "2 friends" and 2000 coins. This method only shows the message;
			    				// no resource is added here.
			    				int prizeCoin = 1000 * inviteNum;
			    				String mesg = String.format(
 		    						mgr.getLocalizedString("Thanks for inviting %d %s, you've got %d %s as a bonus!"),
 		    						inviteNum, 
 		    						friends,
 		    						prizeCoin,
 		    						"coins");
			    				
			    				SNSDialogListener handle = new SNSDialogListener() {

									@Override
									public void onButtonClick(int idx) {
									}					
								};
								
								SNSConfigManager.getConfigManager().showAlertDialog(mgr.getLocalizedString("Invite Bonus"), 
										mesg, new String[]{mgr.getLocalizedString("OK")}, handle);
		                	} 
		                	else if (m_requestType == kFacebookReqTypeGift) {
								for(int i=0; i<items.length(); i++) {
					    			String uid = items.optJSONObject(i).optString("uid");
					    			setSendMsgInterval(uid, kFacebookReqTypeGift);
					    		}	
								onGetInviteFriends(notifyname, ""+items.length());
							}
		                } else {
		                    // Cancel and other errors differ only in the toast text; both post
		                    // null to the caller.
		                    if (error instanceof FacebookOperationCanceledException) {
		                    	String mesg = mgr.getLocalizedString("User canceled request.", "User canceled request.");
		                        Toast.makeText(m_facebookHelper.getCurrentActivity().getApplicationContext(), 
		                        		mesg,
		                                Toast.LENGTH_SHORT).show();
		                        onGetInviteFriends(notifyname, null);
		                    } else {
		                    	String mesg = mgr.getLocalizedString("Error sending request.", "Error sending request.");
		                        Toast.makeText(m_facebookHelper.getCurrentActivity().getApplicationContext(), 
		                        		mesg,
		                                Toast.LENGTH_SHORT).show();
		                        onGetInviteFriends(notifyname, null);
		                    }
		                }
		            }

				
		        })
		        .build();
		requestsDialog.show();
	}

	/**
	 * Builds the key "fboption_<id>_type_<type>", for example "fboption_42_type_2", and returns
	 * false only when the stored date equals today.
	 */
	private boolean isFrdMsgEnable(String uid, int type) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int time = mgr.getTodayDate();

		String key = "fboption_"+uid+"_type_"+type;
		int val = mgr.getNSDefaultInt(key);

		if (time == val) {
			return false;
		}
		return true;
	}
	/**
	 * Stores today's date under the same key isFrdMsgEnable reads. On a later day the dates
	 * differ, so the friend becomes eligible again.
	 */
	private void setSendMsgInterval(String uid, int type) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int time = mgr.getTodayDate();
		String key = "fboption_"+uid+"_type_"+type;
		mgr.setNSDefaultInt(key, time);
	}

	/**
	 * Writes the date both to stored defaults and to the game data listener's extra info.
	 * ifGotSendedGiftBonus reads only the extra-info copy.
	 */
	private void setSendedGiftBonusDate() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        int today = mgr.getTodayDate();
        mgr.setNSDefaultInt("kFBSendedGift_BounsDate", today);
        
        mgr.getGameDataListener().setExtraInfo("kFBSendedGift_BounsDate", today);
	}

	private boolean ifGotSendedGiftBonus() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        int date = mgr.getGameDataListener().getExtraInfoInt("kFBSendedGift_BounsDate");
        int today = mgr.getTodayDate();
        if(date == today) {
            return true;
        }

        return false;
	}

	/**
	 * Pays at most once a day. The date is marked before the prize config is checked, so a zero
	 * prize still uses up the day. Example: kFacebookSendedGiftPrize 0 and kFacebookDailyPrize 300
	 * give 150 per friend; 8 friends are capped at 5, so 750 is added.
	 */
	private void showSendedGiftFriendsPrize(int iSendedGiftCount){
		if(ifGotSendedGiftBonus()) {
			return;
		}
		
		setSendedGiftBonusDate();
		
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int prizeCount = mgr.getSystemInfoInt("kFacebookSendedGiftPrize");
		if(prizeCount == 0) {
            prizeCount = mgr.getSystemInfoInt("kFacebookDailyPrize") / 2;
        }
		if(prizeCount == 0) {
            return;
        }
		if(iSendedGiftCount > 5) {
			iSendedGiftCount = 5;
		}
		prizeCount = prizeCount*iSendedGiftCount;
		int prizeType = mgr.getSystemInfoInt("kFacebookDailyPrizeType");
		// The prize type falls back from kFacebookDailyPrizeType to kFacebookPrizeType and then to
		// 1. Type 1 is named by CoinName1, type 2 by CoinName2, and any other n by CoinName<n>.
		if(prizeType == 0) {
			prizeType = mgr.getSystemInfoInt("kFacebookPrizeType");
		}
		if(prizeType == 0) {
            prizeType = 1;
        }
		
		mgr.getGameDataListener().addGameResource(prizeType, prizeCount);
		
		String prizeName = mgr.getLocalizedString("CoinName1", "coins");
        if(prizeType == 2)
        {
            prizeName = mgr.getLocalizedString("CoinName2", "gem");
        }
        else if(prizeType != 1) {
        	prizeName = mgr.getLocalizedString(String.format("CoinName%s", prizeType), "prize");
        }
        
        // Makes the resource name plural whenever more than one unit is given.
        if(prizeCount > 1) {
			prizeName = SNSStringUtil.getPluralWord(prizeName, prizeCount);
		}
        String friends = mgr.getLocalizedString("friend");
		if (iSendedGiftCount > 1) {
			friends = mgr.getLocalizedString("friends");
		}
		
		String mesg = String.format(
				mgr.getLocalizedString("Thanks for sending gift to %d %s, you've got %d %s as a bonus!"),
				iSendedGiftCount, 
				friends,
				prizeCount,
				prizeName);
		SNSDialogListener handle = new SNSDialogListener() {

			@Override
			public void onButtonClick(int idx) {
			}					
		};
		mgr.showAlertDialog(mgr.getLocalizedString("Sended Gift Bonus"), 
				mesg,new String[]{mgr.getLocalizedString("OK")},
				handle);
		
	}

	/**
	 * Rebuilds the invited or gifted id list from the comma-joined stored string only when its
	 * stored date is today; otherwise the list stays empty, so earlier days' ids drop out. An
	 * empty stored string splits into one empty id.
	 */
	private void loadOperatedFriends(int reqType) {
		if (reqType == kFacebookReqTypeInvite) {
			
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			m_arrInvitedFriends = new ArrayList<String>();
			
			int sendDate = mgr.getNSDefaultInt("kKNFBInviteDate");
	        int today = mgr.getTodayDate();
			if(today == sendDate) {
	            String strFriendsIds = mgr.getNSDefaultValue("kKNFBInvitedFriends");
	            String[] arr = strFriendsIds.split(",");
	            if(arr != null) {
	                for(int i=0; i<arr.length; i++) {
	                    m_arrInvitedFriends.add(arr[i]);
	                }
	            }
	        }
		} else if (reqType == kFacebookReqTypeGift) {
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			m_arrSendedGiftFriends = new ArrayList<String>();
			
			int sendDate = mgr.getNSDefaultInt("kKNFBSendedGiftDate");
	        int today = mgr.getTodayDate();
	        if(today == sendDate) {
	            String strFriendsIds = mgr.getNSDefaultValue("kKNFBSendedGiftFriends");
	            String[] arr = strFriendsIds.split(",");
	            if(arr != null) {
	                for(int i=0; i<arr.length; i++) {
	                    m_arrSendedGiftFriends.add(arr[i]);
	                }
	            }
	        }
		}
	}
	
	/**
	 * Does the reverse of loadOperatedFriends: joins the ids with commas and no trailing comma, so
	 * ["1","2"] becomes "1,2", then stamps today's date so the list reloads only today.
	 */
	private void saveOperatedFriends(int reqType) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int today = mgr.getTodayDate();
		if (reqType == kFacebookReqTypeInvite) {
			
			StringBuffer items = new StringBuffer();
            for(int i=0; i<m_arrInvitedFriends.size(); i++) {
                items.append(m_arrInvitedFriends.get(i));
                if(i < m_arrInvitedFriends.size()-1) {
                    items.append(",");
                }
            }
            mgr.setNSDefaultValue("kKNFBInvitedFriends",items.toString());
            mgr.setNSDefaultInt("kKNFBInviteDate", today);
			
		} else if (reqType == kFacebookReqTypeGift) {
			StringBuffer items = new StringBuffer();
            for(int i=0; i<m_arrSendedGiftFriends.size(); i++) {
                items.append(m_arrSendedGiftFriends.get(i));
                if(i < m_arrSendedGiftFriends.size()-1) {
                    items.append(",");
                }
            }
            
            mgr.setNSDefaultValue("kKNFBSendedGiftFriends",items.toString());
            mgr.setNSDefaultInt("kKNFBSendedGiftDate", today);
		}
	}

	/**
	 * A linear search by equals. A null or empty list means no friend has been handled yet.
	 */
	private boolean isFriendOperated(String fuid, ArrayList<String> arr) {
		if (arr == null || arr.size() == 0) {
            return false;
        }

		for (String uid : arr) {
			if (uid.equals(fuid)) {
				return true;
			}
		}

		return false;
	}

	public int getNoPlayGamedNum() {
		return noplaygameNum;
	}

	public int getGiftNum() {
		return giftMsgNum;
	}

	
	/**
	 * Stores a JSON object that maps today's date, as a string key, to num under
	 * fb_option_invitedFiriendsNum. Entries for other days already in the object are kept.
	 */
	public void setInvitedNum(int num) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int today = mgr.getTodayDate();
		
		String inviteNumStr = mgr.getNSDefaultValue("fb_option_invitedFiriendsNum");
		JSONObject obj = null;
		if (inviteNumStr == null || inviteNumStr.length() == 0) {
			obj = new JSONObject();
		} else {
			try {
				obj = new JSONObject(inviteNumStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			obj.put(""+today, num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mgr.setNSDefaultValue("fb_option_invitedFiriendsNum", obj.toString());
	}

	/**
	 * Returns 0 when nothing is stored, when the stored text fails to parse, or when there is no
	 * entry for today, since optInt defaults to 0.
	 */
	public int getInvitedNum() {
		int invitedCount = 0;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int today = mgr.getTodayDate();
		
		String inviteNumStr = mgr.getNSDefaultValue("fb_option_invitedFiriendsNum");
		JSONObject obj = null;
		if (inviteNumStr == null || inviteNumStr.length() == 0) {
			
		} else {
			try {
				obj = new JSONObject(inviteNumStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return invitedCount;
			}
			invitedCount = obj.optInt(""+today);
		}
		return invitedCount;
	}

	/**
	 * fids is a comma-separated id list and null returns without posting. The ranking rows come
	 * from userData, not result. Each row's FbID and Gold become "uid" and "coin" as strings, and
	 * a null userData posts an empty friendsList.
	 */
	public void getUserCoins(final String notifyname, String fids) {
		if (fids == null) {
            return;
        }

		m_facebookHelper.getRankingDataWithFIDs(fids.split(","), new SNSFBFuncCallback() {

			@Override
			public void onFuncCompleted(Object result, Object userData) {
				JSONObject obj = new JSONObject();
				JSONArray ary = new JSONArray();
				if (userData != null) {
					JSONArray dataAry = (JSONArray) userData;
					for (int i=0; i<dataAry.length(); i++) {
						JSONObject user = dataAry.optJSONObject(i);
						JSONObject userObj = new JSONObject();
						try {
							userObj.put("uid", user.optString("FbID"));
							userObj.put("coin", user.optString("Gold"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ary.put(userObj);
					}
				}
				try {
					obj.put("friendsList", ary);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String objstr = obj.toString();
				onGetInviteFriends(notifyname, objstr);
			}
		});
	}


	/***********facebook helper data*********************/
	SNSFacebookHelper m_facebookHelper;
	
	

	/**
	 * Written by getInviteFriends and getCanSendGiftFriends, and read by sendFaceBookGift both
	 * when building the dialog and when it completes.
	 */
	int m_requestType;

	//invite
    ArrayList<HashMap<String, Object>> m_arrCanInviteFriends;
	ArrayList<String> m_arrInvitedFriends;
	/**
	 * Running total of uids sent in invite dialogs since initHelper, counted even when the dialog
	 * is canceled.
	 */
	int m_iInvitedCount;
    
    //sendgift
    ArrayList<HashMap<String, Object>> m_arrCanSendGiftFriends;
	ArrayList<String> m_arrSendedGiftFriends;
	/**
	 * Running total of uids sent in gift dialogs, which showCanSendGiftFriends compares with the
	 * size of m_arrCanSendGiftFriends.
	 */
	int m_iSendedGiftCount;
	Dialog dialog = null;
	
}
