/*
 * Turns broadcasts with action "local_receiver" into system notifications. The id, target package
 * and class, title and body are read from the extras. A notification is posted only if the target
 * activity exists and is exported, and tapping it opens that activity.
 */
package com.evsara.game;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import selleren.FortunaCasino.R;

public class LocalNotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context _context, Intent _intent) {
		// Broadcasts with any other action are ignored.
		if ( !_intent.getAction().equals( "local_receiver" ) ) 
		{
			return;
		}
		
		Log.v("LocalNotification", "Cocos2dxPushService onReceive");
		
        Bundle localBundle = _intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so broadcasts without an id all use
        // notification id 0.
        int id = localBundle.getInt("id");
        String packageName = localBundle.getString("packageName");
        String className = localBundle.getString("className");
        String title = localBundle.getString("title");
        String body = localBundle.getString("body");
        
        Log.v("LocalNotification", "Cocos2dxPushService onReceive2  " + packageName);
        // An unknown or non-exported component ends here with nothing posted.
        if ( !isLaunchableActivity(_context, packageName, className) ) {
        	return;
        }
        addNotification(_context, packageName, className, id, title, body);
	}

	/**
	 * Returns false for a null package or class name or an unknown component. Otherwise it returns
	 * the component's exported flag, since getActivityInfo throws NameNotFoundException instead of
	 * returning for missing components.
	 */
	private static boolean isLaunchableActivity(Context _context, String _package, String _class) {
		if ( _package == null || _class == null ) {
			return false;
		}
		try {
			ActivityInfo info = _context.getPackageManager().getActivityInfo(new ComponentName(_package, _class), 0);
			return info != null && info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Public and static, so other code can post directly without the launchability check made in
	 * onReceive.
	 */
	public static void addNotification(Context _context, String _package, String _class, int _nid, String _title, String _body){
		
		long when = System.currentTimeMillis();
		NotificationManager notificationMgr = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context);
		
		builder.setContentTitle(_title)
				.setContentText(_body)
				.setTicker(_body)
				.setWhen(when)
				.setSmallIcon(R.drawable.icon);
		
		Log.v("LocalNotification", "NID " + _nid);
		Log.v("LocalNotification", "packageName " + _package);
		Log.v("LocalNotification", "className " + _class);
		
		Intent intent = new Intent();
		intent.setClassName(_package, _class);
		// With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities above
		// it cleared and receives the intent through onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The id is the request code, so each notification gets its own pending intent. FLAG_ONE_SHOT
		// lets it launch only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(_context, _nid, intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);
		// The same id serves as notification id, so a later notification with an equal id replaces
		// the shown one.
		notificationMgr.notify(_nid, builder.build());
	}	
}
