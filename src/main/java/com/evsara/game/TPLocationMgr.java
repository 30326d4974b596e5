/*
 * Eagerly created singleton that obtains one device location and passes it to native code as
 * "latitude,longitude" under event 1002. The activity is stored by init, and getLocation then runs
 * onStart on the UI thread. That code picks a provider and uses its last known fix if present.
 * Otherwise it registers a logging listener and polls the last known fix from a background thread.
 * Both delivery and giving up call onStop, which removes the listener.
 */
package com.evsara.game;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class TPLocationMgr {
	
	private final static String TAG = "LocationService API";
	private LocationManager m_locationManager;
	private Activity m_mainActivity = null;
	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static TPLocationMgr instance = new TPLocationMgr();
	
	private TPLocationMgr() {
		
	}
	
	public static TPLocationMgr getInstance() {
		return instance;
	}
	
	/**
	 * Builds text such as "Longitude:2.35, Latitude:48.85, Altitude:35.0"; altitude and bearing
	 * are appended only when the fix has them.
	 */
	private String getLocationInfo(Location location) {
		String locationInfo = "";
		
		 locationInfo += "Longitude:" + location.getLongitude();
		 locationInfo += ", Latitude:"+ location.getLatitude();
		 
		 if (location.hasAltitude())
			 locationInfo += ", Altitude:" + location.getAltitude();
	 
		 if (location.hasBearing())
			 locationInfo += ", Bearing:" + location.getBearing();
		 
		 return locationInfo;
	}
	
    public void init(Activity _activity) {
    	m_mainActivity = _activity;
    }
    
	public void onStart() {

		m_mainActivity.runOnUiThread(
				 new Runnable(){
	                public void run() {
	                	// Fetched on first use and reused by later requests and by onStop.
	                	if ( m_locationManager == null ) {
		                	m_locationManager = (LocationManager)m_mainActivity.getSystemService(Context.LOCATION_SERVICE);
	                	}

		            	// Criteria of Location Manager
		            	Criteria c = new Criteria();
		            	c.setAccuracy(Criteria.ACCURACY_FINE);
		            	c.setPowerRequirement(Criteria.POWER_LOW);
		            	c.setAltitudeRequired(false);
		            	c.setSpeedRequired(false);
		            	c.setCostAllowed(false);
		            	
		            	// With enabledOnly false, the chosen provider may currently be disabled.
		            	final String provider = m_locationManager.getBestProvider(c, false);
		            	
		            	Log.d(TAG, "CurrentProvider: " + provider );
		            	
		            	// Starts last location
		        		Location lastLocation = m_locationManager.getLastKnownLocation( provider );
	                	
		        		// If recorded location is OK
		        		// Notice UI
		        		if ( lastLocation!=null ) {
		        			Log.d (TAG, "LastKnownLocation: count=0 info=" + getLocationInfo(lastLocation));
		        			noticeUIToNewLocation( lastLocation );
		        		} else {
		     				Log.d(TAG, "Last Location Unkown! count=0");
			            	
		        			//If recorded location is not set
			        		//Set a new LocationListener
			            	m_locationManager.requestLocationUpdates( provider, 0, 0, m_listener);
		        			
			            	// A try thread to get recorded location
        					new Thread(
	        					new Runnable(){
	        						public void run() {
	        							Location lastLocationTry = null;
	        							// At most 4 reads over about 15 s. If all of them fail, no
	        							// event is sent and the listener is removed.
	        							int count = 0;
	        							// Retry up to 3 more times, 5 seconds apart
	        							while ( true ) {
	        			    				lastLocationTry = m_locationManager.getLastKnownLocation( provider );
		        			    			if ( lastLocationTry!=null ) {
		        			    				Log.d (TAG, "LastKnownLocation: count=" + count + "  info=" + getLocationInfo(lastLocationTry));
                			    				// Called here from the background thread; java2cpp
                			    				// then moves the native call to the GL thread.
                			    				noticeUIToNewLocation( lastLocationTry );
				                				break;
		        			    			} else {
		        			    				Log.d(TAG, "Last Location Unkown! count=" + count);
		        			    				// Reads happen at about 0, 5, 10 and 15 s (count 0
		        			    				// to 3). The fourth miss stops without a further
		        			    				// sleep.
		        			    				if ( count >= 3 ) {
		        			    					onStop();
		        			    					break;
		        			    				}
		        			    				count++;
		        			    				try	{
		        			    					// Runs on its own thread, so sleeping does not block
		        			    					// the UI thread that started it.
		        			    					Thread.sleep( 5000 );
		        			    				} catch (InterruptedException e) { 
		        			    					Log.e("Location", e.getMessage() ); 
		        			    				}
		        			    			}
	        							}
	        						}
	        					}
        					).start();
		        		}
	                }
		        }
		);
    }

    public void onStop() {
    	// Uses the manager created in onStart, so it must not run before onStart has executed.
    	m_locationManager.removeUpdates( m_listener );
    	Log.d(TAG, "LocationListener: " + m_listener + " removed." );
    }
    
    public static void getLocation() {
    	instance.onStart();
    }
    
	
    private void noticeUIToNewLocation( Location location ) {
		if (location!=null) {
			Log.d(TAG, "LastKnownLocation: " + getLocationInfo(location));
			
			// Stops listening before reporting, so each request delivers a single fix.
			onStop();

			// Latitude comes first here, unlike getLocationInfo. For example, latitude 48.85 and
			// longitude 2.35 give "48.85,2.35".
			String ret = "" + location.getLatitude() + "," + location.getLongitude();
			TPHelper.java2cpp( 1002, ret );
		} else {
			Log.d(TAG, "Last Location Unkown!");
		}
	}
	
    // Define a listener
	protected final LocationListener m_listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.d( TAG, "Location changed to: " + getLocationInfo(location) );
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, provider + " disabled.");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, provider+" enabled.");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, provider+" status changed.");
		}
	};
}
