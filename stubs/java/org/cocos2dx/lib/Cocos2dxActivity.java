/*
 * Stand-in for the cocos2d-x engine's activity. There is no GL surface here: a task handed to the
 * GL thread runs at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable _runnable) {
		Cocos2dxHelper.runOnGLThread(_runnable);
	}
}
