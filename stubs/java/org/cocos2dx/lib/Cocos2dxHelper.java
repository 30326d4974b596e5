/*
 * Stand-in for the cocos2d-x engine's helper. There is no GL thread here: a task runs at once on
 * the calling thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void runOnGLThread(Runnable _runnable) {
		_runnable.run();
	}
}
