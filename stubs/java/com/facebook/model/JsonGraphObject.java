/*
 * Stand-in for the Facebook SDK's Graph objects: one JSON object seen as any of the Graph types
 * that the app reads.
 */
package com.facebook.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGraphObject implements GraphUser, GraphMultiResult {
	private final JSONObject json;

	public JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	@Override
	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}

	@Override
	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String getId() {
		return json.optString("id", null);
	}

	@Override
	public String getName() {
		return json.optString("name", null);
	}

	@Override
	public GraphObjectList<GraphObject> getData() {
		JSONArray data = json.optJSONArray("data");
		if (data == null) {
			return null;
		}
		JsonList<GraphObject> list = new JsonList<GraphObject>();
		for (int i = 0; i < data.length(); i++) {
			list.add(new JsonGraphObject(data.optJSONObject(i)));
		}
		return list;
	}

	private static class JsonList<T> extends ArrayList<T> implements GraphObjectList<T> {
		@Override
		public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
			// Class.cast lets through only GraphUser or GraphMultiResult here, and any other Graph
			// type throws ClassCastException, whereas the SDK wraps each item as the requested
			// type.
			JsonList<U> list = new JsonList<U>();
			for (T item : this) {
				list.add(graphObjectClass.cast(item));
			}
			return list;
		}
	}
}
