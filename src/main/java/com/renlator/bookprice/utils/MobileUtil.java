/*
 * Returns the device identifier from the given activity's telephony service, which requires
 * phone-state permission.
 */
package com.renlator.bookprice.utils;

import android.app.Activity;
import android.telephony.TelephonyManager;

public class MobileUtil {

	public static String getIMEI(Activity act) {
		TelephonyManager mobileManager = (TelephonyManager) act
				.getSystemService(act.TELEPHONY_SERVICE);

		return mobileManager.getDeviceId();
	}
}
