/*
 * Stand-in for UMeng's game analytics agent, with the members SNSUMengHelper calls. No analytics
 * service is reached: each call is logged under the tag "UMeng".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
	public static void setDebugMode(boolean debug) {
		Log.i("UMeng", "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("UMeng", "init " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("UMeng", "onPause");
	}

	public static void onResume(Context context) {
		Log.i("UMeng", "onResume");
	}

	public static void pay(double cash, String orderId, int quantity, double iapCash, int category) {
		Log.i("UMeng", "pay " + cash + " " + orderId + " " + quantity + " " + iapCash + " " + category);
	}

	public static void pay(double cash, double coin, int source) {
		Log.i("UMeng", "pay " + cash + " " + coin + " " + source);
	}

	public static void buy(String item, int number, double price) {
		Log.i("UMeng", "buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		Log.i("UMeng", "use " + item + " " + number + " " + price);
	}
}
