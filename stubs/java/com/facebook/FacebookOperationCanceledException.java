/*
 * Stand-in for the Facebook SDK's error for an operation the user canceled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
