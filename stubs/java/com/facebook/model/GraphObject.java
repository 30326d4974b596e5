/*
 * Stand-in for the Facebook SDK's Graph object: a view of one JSON object.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Unlike the SDK's GraphObject, this stub has no setProperty, asMap or cast.
 */
public interface GraphObject {
	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();
}
