/*
 * Stand-in for the game's native (C++) side of TPHelper.java2cppEventSend: a Robolectric shadow,
 * listed in robolectric.properties. It logs each (id, value) the game gets and keeps them in
 * received, so a run can read what the game was handed.
 */
package com.evsara.game;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(TPHelper.class)
public class ShadowTPHelper {
	public static final List<Map.Entry<Integer, String>> received = new CopyOnWriteArrayList<Map.Entry<Integer, String>>();

	@Implementation
	protected static int java2cppEventSend(int eventid, String _value) {
		Log.i("GameNative", eventid + " " + _value);
		received.add(new AbstractMap.SimpleEntry<Integer, String>(eventid, _value));
		return 0;
	}
}
