/*
 * Records user clicks and talks to the log service. log() adds a key with the current time to the
 * local log table. isLog asks the service whether logs are wanted, along with the search source,
 * notice and newest version. submitLog sends every stored row as one JSON array and empties the
 * table only when the reply is "su", so a failed send keeps the rows for the next try.
 */
package com.renlator.bookprice.log;

import android.content.ContentValues;
import android.content.Context;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.IsLogInfo;
import com.renlator.bookprice.info.LogInfo;
import com.renlator.bookprice.utils.HttpConnector;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Click logs: stored in the log table, submitted when the service asks for them.
 */
public class LogUtils {
	private static final String LOG_URL = "http://www.bookservice.example:5101/book/service/logService?action=";

	/**
	 * 记录一次点击
	 */
	public static void log(String key, Context context) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		// A new formatter is made on each call, so nothing is shared between threads; the time is
		// the device's local time.
		values.put("logtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		new DatabaseHelper(context).insert(DatabaseHelper.LOG_TABLE_NAME, null, values);
	}

	/**
	 * 是否记录日志, with the notice, the search source and the newest version; null when the
	 * service can't be read.
	 */
	public IsLogInfo isLog() {
		try {
			HttpConnector hc = new HttpConnector();
			String str = hc.readFromServer(hc.connectServer(LOG_URL + "islog&deviceid=" + Cache.imei
					+ "&platform=" + URLEncoder.encode(String.valueOf(Cache.platform), "UTF-8")
					+ "&model=" + URLEncoder.encode(String.valueOf(Cache.mobile_model), "UTF-8")
					+ "&appversion=" + Cache.VERSION));
			JSONObject json = new JSONObject(str);
			IsLogInfo info = new IsLogInfo();
			// getString throws when any of these six keys is missing, and the catch turns that
			// into a null result.
			info.setSearchfrom(json.getString("searchfrom"));
			info.setIscollectdata(json.getString("iscollectdata"));
			info.setAppversion(json.getString("appversion"));
			info.setAppdownurl(json.getString("appdownurl"));
			info.setUpgradedesc(json.getString("upgradedesc"));
			info.setNotice(json.getString("notice"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传日志, then clears them once the service has them.
	 */
	public void submitLog(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<LogInfo> logs = helper.getAllLog(context);
		if (logs.isEmpty()) {
			return;
		}
		try {
			JSONArray array = new JSONArray();
			for (LogInfo log : logs) {
				array.put(new JSONObject().put("key", log.getKey()).put("logtime", log.getLogtime()));
			}
			HttpConnector hc = new HttpConnector();
			String result = hc.readFromServer(hc.connectServer(LOG_URL + "add"), "deviceid=" + Cache.imei
					+ "&logs=" + URLEncoder.encode(array.toString(), "UTF-8") + "&appversion=" + Cache.VERSION);
			// A null reply makes trim throw; the catch then leaves the rows in place.
			if ("su".equals(result.trim())) {
				helper.deleteLog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
