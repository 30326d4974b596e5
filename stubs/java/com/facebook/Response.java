/*
 * Stand-in for the Facebook SDK's Graph response: a graph object, or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Class.cast throws unless the object already implements the type, whereas the SDK builds a
	 * proxy for any requested interface.
	 */
	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		return graphObject == null ? null : graphObjectClass.cast(graphObject);
	}

	public FacebookException getError() {
		return error;
	}
}
