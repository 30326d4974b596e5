/*
 * Stand-in for the Facebook SDK's Graph request. The Graph is the session's JSON file, path ->
 * object, read when the request runs. A GET answers the object stored under its path, or an error
 * with no graph object for an unknown path; a DELETE of an app request id removes that request
 * from "me/apprequests" and writes the file back. Answers come on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;
import com.facebook.model.JsonGraphObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * The parameters Bundle is ignored here, whereas the SDK sends it with the request, so any
	 * fields or limits the app asks for change nothing.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = execute();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	/**
	 * Each request is posted on its own here; the SDK sends them together as one batch call.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookException("No open session"));
		}
		try {
			Path file = session.graphFile.toPath();
			JSONObject graph = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			if (httpMethod == HttpMethod.DELETE) {
				JSONObject requests = graph.optJSONObject("me/apprequests");
				JSONArray data = requests == null ? null : requests.optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					if (graphPath.equals(data.getJSONObject(i).optString("id"))) {
						data.remove(i);
						Files.write(file, graph.toString().getBytes(StandardCharsets.UTF_8));
						return new Response(new JsonGraphObject(new JSONObject().put("success", true)), null);
					}
				}
			} else if (graph.optJSONObject(graphPath) != null) {
				return new Response(new JsonGraphObject(graph.getJSONObject(graphPath)), null);
			}
			return new Response(null, new FacebookException("Unknown object " + graphPath));
		} catch (IOException | JSONException e) {
			return new Response(null, new FacebookException(e.toString()));
		}
	}
}
