/*
 * Downloads and decodes an image into a Bitmap in one blocking call on the calling thread; any
 * failure is printed and gives null.
 */
package com.renlator.bookprice.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	/**
	 * The image at url, or null when it can't be read.
	 */
	public static Bitmap getBimapForUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
