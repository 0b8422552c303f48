/*
 * Checks account text: an email (name, @, and a domain with at least one dot) or a mobile number
 * of 11 digits starting with 1; null is never valid.
 */
package com.renlator.bookprice.utils;

import java.util.regex.Pattern;

public class DateFormatValidateUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 11 digits starting with 1 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean emailFormatValidate(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean mobileFormatValidate(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
