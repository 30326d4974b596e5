/*
 * Lazily created singleton that wraps Facebook Graph calls and a game-server ranking request, all
 * of them asynchronous. Results come back through SNSFBFuncCallback, where null stands for
 * failure, so callers must handle a null result. Friend pictures are cached as files named by uid
 * in the activity's cache folder. The one-argument loadFacebookIcon looks up the picture address
 * through the Graph, and the two-argument form then downloads it on a new thread. The activity
 * comes from SNSConfigManager, so init must have run first.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSFacebookHelper extends SNSPluginBase {
	static SNSFacebookHelper helper = null;

	public static SNSFacebookHelper getHelper() {
		if ( helper == null ) {
			helper = new SNSFacebookHelper();
		}
		return helper;
	}

	public Activity getCurrentActivity() {
		return SNSConfigManager.getConfigManager().getActivity();
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		// A session that exists but is not opened counts as not logged in.
		return session != null && session.isOpened();
	}

	/**
	 * Hands the app requests' "data" array to _callback as its result, or null on a Graph error.
	 */
	public void getAppMessageByGraphAPI(final SNSFBFuncCallback _callback) {
		Request request = new Request(Session.getActiveSession(), "me/apprequests", null, null, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				// Both an error and a missing body are reported as a null result. A body without
				// "data" passes on null from optJSONArray.
				if ( response.getError() != null || graphObject == null ) {
					_callback.onFuncCompleted(null, null);
					return;
				}
				_callback.onFuncCompleted(graphObject.getInnerJSONObject().optJSONArray("data"), null);
			}
		});
		request.executeAsync();
	}

	/**
	 * Asks the game server (config value "kGameServerRankingURL") for the ranking rows of _fids.
	 * _callback gets the response text and the rows as a JSONArray, or null and null on failure.
	 */
	public void getRankingDataWithFIDs(String[] _fids, final SNSFBFuncCallback _callback) {
		RequestParams params = new RequestParams();
		// The uids go as one comma-joined query parameter; for example {"a","b"} becomes fids=a,b.
		params.put("fids", TextUtils.join(",", _fids));
		String url = SNSConfigManager.getConfigManager().getConfigValue("kGameServerRankingURL");
		new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// The raw text becomes the result and the parsed array the userData. Text that
					// is not a JSON array is logged and reported as null, null.
					_callback.onFuncCompleted(content, new JSONArray(content));
				} catch (JSONException e) {
					SNSLog.logErrorInfo("ranking data: " + e);
					_callback.onFuncCompleted(null, null);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				SNSLog.logErrorInfo("ranking data: " + error);
				_callback.onFuncCompleted(null, null);
			}
		});
	}

	private File getIconFile(String _uid) {
		// One file per uid in the cache folder; its existence is the only "already loaded" marker
		// that both loadFacebookIcon forms check.
		return new File(getCurrentActivity().getCacheDir(), "fbicon_" + _uid);
	}

	/**
	 * Asks the Graph where the friend's picture is, then loads it.
	 */
	public void loadFacebookIcon(final String _uid) {
		// A cached picture skips the Graph call entirely.
		if ( getIconFile(_uid).exists() ) {
			return;
		}
		Bundle params = new Bundle();
		// redirect=false makes the Graph return JSON that describes the picture, with its url
		// under data, instead of the image bytes.
		params.putBoolean("redirect", false);
		Request request = new Request(Session.getActiveSession(), _uid + "/picture", params, null, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				// Both a missing body and a body without a data object end in the log below,
				// together with the response error.
				JSONObject data = graphObject == null ? null : graphObject.getInnerJSONObject().optJSONObject("data");
				if ( data == null ) {
					SNSLog.logErrorInfo("no picture for " + _uid + ": " + response.getError());
					return;
				}
				// Passes the url to the two-argument form, which checks the cache file again
				// because another call may have filled it in the meantime.
				loadFacebookIcon(_uid, data.optString("url"));
			}
		});
		request.executeAsync();
	}

	/**
	 * Copies the picture at _url into the cache folder, one file per uid, once. It runs off the UI
	 * thread; a failure is logged and leaves no file.
	 */
	public void loadFacebookIcon(final String _uid, final String _url) {
		final File iconFile = getIconFile(_uid);
		// Checked on the calling thread before the download starts. If two downloads for one uid
		// overlap, REPLACE_EXISTING lets the later copy overwrite the earlier one instead of
		// failing.
		if ( iconFile.exists() ) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(_url).openStream()) {
					Files.copy(in, iconFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					// Removes any partly written file so a failed download is not taken for a
					// cached picture next time.
					iconFile.delete();
					SNSLog.logErrorInfo("facebook icon " + _uid + ": " + e);
				}
			}
		}).start();
	}
}
