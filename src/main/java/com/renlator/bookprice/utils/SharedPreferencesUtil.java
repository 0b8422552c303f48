/*
 * Gives the app's private preferences file "bookprice" and its editor; save writes every map entry
 * as a string and commits once at the end.
 */
package com.renlator.bookprice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one preferences file: the device id ("imei") and the account ("acountName",
 * "acountPwd").
 */
public class SharedPreferencesUtil {
	private static final String NAME = "bookprice";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	public static Map<String, ?> getAll(Context context) {
		return getSharedPreferences(context).getAll();
	}

	public static void save(Context context, Map<String, Object> map) {
		SharedPreferences.Editor editor = getEditor(context);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// toString turns numbers and booleans into text, so values saved here must be read
			// back with getString; a null value is passed on to putString as null.
			editor.putString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		editor.commit();
	}
}
