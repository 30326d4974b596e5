/*
 * Implemented by SlotsCasinoBase and passed to SNSConfigManager.init, which keeps it for the
 * helpers to reach through getGameDataListener.
 */
package com.evsara.snsutils;

/**
 * The game's side of the SNS helpers: its GL thread, its stored extra info and its resources.
 */
public interface SNSGameDataListener {
	public void runOnGLThread(Runnable runnable);

	public void setExtraInfo(String key, int value);

	public int getExtraInfoInt(String key);

	public void addGameResource(int type, int count);
}
