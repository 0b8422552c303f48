/*
 * Draws the activity's whole window into a bitmap, writes it as a PNG under Cache.path and records
 * the file path in IMAGE_URL.
 */
package com.renlator.bookprice.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renlator.bookprice.Cache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what the screen shows as a PNG; IMAGE_URL is the file of the latest shot.
 */
public class ScreenShot {
	public static String IMAGE_URL;

	public static void shoot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		// At least 1 by 1 because createBitmap rejects a zero size, which a view that has not been
		// laid out yet reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			File dir = new File(Cache.path);
			dir.mkdirs();
			File file = new File(dir, name);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Set only after a write succeeds, so a failed shot leaves the previous path.
			IMAGE_URL = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
