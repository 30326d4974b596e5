/*
 * Stand-in for the Facebook SDK's Graph list result, whose "data" holds the objects.
 */
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
	GraphObjectList<GraphObject> getData();
}
