/*
 * Singleton helper that fixes shared platform settings when it is built and answers per-app
 * configuration requests by message ID. The base class is asked first, and the switch fills only
 * the IDs it leaves null. A license key string is rebuilt from an encoded integer table on each
 * call.
 */
package com.evsara.apphelper;

import com.evsara.apphelperbase.SNSGameHelperBase;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSLog;

public final class SNSGameHelper extends SNSGameHelperBase {
	/**
	 * Null until getHelper first runs; later calls return the same object.
	 */
	protected static SNSGameHelper gHelper = null;
	
	public static SNSGameHelper getHelper() {
		if ( gHelper == null ) {
			gHelper = new SNSGameHelper();
		}
		return gHelper;
	}
	
	public SNSGameHelper() {
		// These are global statics, so constructing a helper resets them for every reader. Case 2
		// of getGameConfigParam reads PLATFORM_CURRENT, and with 0 here it yields "0" unless other
		// code sets it to 1.
		SNSConfigManager.PLATFORM_CURRENT = 0;
		
		SNSConfigManager.AMAZON_GAMECIRCLE_USE = false;
		
		SNSConfigManager.DEVICE_KINDLE_HD_CURRENT = 0;
	}

	@Override
	public String getGameConfigParam( int _msgID ) {
		// A non-null base answer always wins over the values below.
		String retValue = super.getGameConfigParam( _msgID );
		if ( retValue != null ) {
			return retValue;
		}

		switch ( _msgID ) {
			case 1:
				retValue = "12999763169054705758";
				break;
			case 2:
				if ( SNSConfigManager.PLATFORM_CURRENT == 1 ) {
					retValue = "30";
				}else {
					retValue = "0";
				}
				break;
			case 3:
				retValue = "toproyalcasino";
				break;
			case 5:
				retValue = "slotscasino";
				break;
			case 7:
				retValue = "SlotsCasino";
				break;
			// IDs without a case, such as 4 or 6, fall through and return null.
			default:
				break;
		}

		return retValue;
	}


	@Override
	public String getGoogleLicenseKey() {
		// Key characters, each XOR-encoded with 100 ^ 126
		int[] part = {	67, 85, 79, 72, 69, 86, 83, 89, 95, 84, 73, 95, 69, 81, 95, 67 }; 
		
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < part.length; i++ ) {
			// XOR with a constant is its own inverse, so applying the same two constants used for
			// encoding restores each character.
			int dir_c = (int) ( part[i] ^ 100 ^ 126 );
			sb.append( Character.toString ( (char) dir_c ) );
		}
		
		SNSLog.logErrorInfo( "GoogleLicenseKey:" + sb );
		return sb.toString();
	}

}
