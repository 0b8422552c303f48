/*
 * Stand-in for the weibo SDK's Util, written for this project: the progress dialog shown while a
 * post is sent.
 */
package weibo4android.util;

import android.app.ProgressDialog;
import android.content.Context;

public class Util {
	public static ProgressDialog showDialog(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message, true, false);
	}
}
