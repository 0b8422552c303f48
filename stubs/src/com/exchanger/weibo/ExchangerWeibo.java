/*
 * Stand-in for the weibo SDK's ExchangerWeibo (sign-in and posting service), written for this
 * project: authorising grants a local token at once, and nothing is sent anywhere.
 */
package com.exchanger.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

public class ExchangerWeibo {
	private static String appKey;

	public static void resetWeibo(String key, String secret) {
		appKey = key;
		OAuthConstant.getInstance().setAccessToken(null);
	}

	/** Authorises with the app key, then opens the screen named by className. */
	public static void startWeibo(Activity activity, String className) {
		OAuthConstant.getInstance().setAccessToken("token-" + appKey);
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		activity.startActivity(intent);
	}

	/** Succeeds once authorised, for text that is not empty with a picture that can be read. */
	public static boolean sendWeiBo(String text, String imagePath) {
		return OAuthConstant.getInstance().getAccessToken() != null && text != null && text.trim().length() > 0
				&& imagePath != null && BitmapFactory.decodeFile(imagePath) != null;
	}
}
