/*
 * Wraps the analytics SDK's game and event calls behind a lazily created shared instance. init
 * stores the activity, sets SDK debug mode from SNSConfigManager.DEBUG_MODE, then starts the game
 * agent. Lifecycle and event methods silently do nothing until init has run, but the revenue, pay,
 * buy and use methods call the SDK directly without that check. Attribute events with a count go
 * through the static onEvent, which adds the count to the map.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class SNSUMengHelper extends SNSPluginBase 
{
	static SNSUMengHelper helper = null;
	/**
	 * Set once by init and never cleared; it and a non-null activity guard every lifecycle and
	 * event method.
	 */
	private boolean m_bInitialized = false;
	
	Activity activity = null;

	public static SNSUMengHelper getHelper()
	{
		if (helper == null)
		{
			helper = new SNSUMengHelper();
		}
		
		return helper;
	}

	/**
	 * Only the first call takes effect, so a later call with a different activity leaves the first
	 * one in use.
	 */
	public void init(Activity cxt)
	{
		if (!m_bInitialized)
		{
			activity = cxt;
			m_bInitialized = true;
			if (SNSConfigManager.DEBUG_MODE)
			{
				UMGameAgent.setDebugMode(true);
			}
			else
			{
				UMGameAgent.setDebugMode(false);
			}
			
			UMGameAgent.init(activity);
		}
	}

	public void onPause()
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				UMGameAgent.onPause(activity);
			}
		}
	}

	public void onResume()
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				UMGameAgent.onResume(activity);
			}
		}
	}

	public void trackRevenue(double cash, String orderId, int quantity, double iapCash, int category)
	{
		UMGameAgent.pay(cash, orderId, quantity, iapCash, category);
	}

	/**
	 * Calls the three-argument pay overload with fixed second and third arguments, whereas pay
	 * below takes them from the caller.
	 */
	public void trackRevenue(double cash)
	{
		UMGameAgent.pay(cash,1.0,9);
	}

	public void pay(double cash, int source, int coin)
	{
		UMGameAgent.pay(cash,source,coin);
	}

	public void buy(String item, int number, double price)
	{
		UMGameAgent.buy(item, number, price);
	}
	
	public void use(String item, int number, double price)
	{
		UMGameAgent.use(item, number, price);
	}
	
	
	public void event(String eventId)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEvent(activity, eventId);
			}
		}
	}
	
	public void event(String eventId,String label)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEvent(activity, eventId, label);
			}
		}
	}
	
	public void event(String eventId,String label,int acc)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEvent(activity, eventId, label, acc);
			}
		}
	}
	
	/**
	 * Writes into the caller's map, so a map reused for another event still carries the counter
	 * entry, e.g. counter 3 leaves the string "3" there.
	 */
	public static void onEvent(Context context,String id,HashMap<String,String> keyValues,long counter)
	{
		// the counter is passed to the analytics SDK as a reserved attribute
		keyValues.put("__ct__", String.valueOf(counter));
		MobclickAgent.onEvent(context, id, keyValues);
		
	}
	
	public void beginEvent(String eventId)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEventBegin(activity, eventId);
			}
		}
	}
	
	public void beginEvent(String eventId,String label)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEventBegin(activity, eventId, label);
			}
		}
	}
	
	public void endEvent(String eventId)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEventEnd(activity, eventId);
			}
		}
	}
	
	public void endEvent(String eventId,String label)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEventEnd(activity, eventId, label);
			}
		}
	}
	
	public void attrEvent(String eventId,HashMap<String,String> map)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				MobclickAgent.onEvent(activity, eventId,map);
			}
		}
	}

	public void attrEvent(String eventId,HashMap<String,String> map,int acc)
	{
		if (m_bInitialized)
		{
			if (activity != null)
			{
				// The int count widens to long and is added to map before the event is sent.
				SNSUMengHelper.onEvent(activity, eventId, map,acc);
			}
		}
	}
}
