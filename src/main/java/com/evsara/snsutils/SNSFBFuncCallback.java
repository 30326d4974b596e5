/*
 * Completion callback for SNSFacebookHelper's async calls; a null result means the call failed.
 */
package com.evsara.snsutils;

public interface SNSFBFuncCallback {
	public void onFuncCompleted(Object result, Object userData);
}
