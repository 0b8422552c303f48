/*
 * Each public method makes one GET through read and hands the raw answer to a JsonUtils parser, so
 * a failed request reaches the parsers as HttpConnector.ERROR.
 */
package com.renlator.bookprice.logic;

import android.content.Context;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.info.RecommondInfo;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.JsonUtils;

import java.util.ArrayList;

/**
 * The About screen's texts from the service: the SMS recommendation and the recommended apps.
 */
public class secondLogic {
	/**
	 * read appends the action value and the device and version parameters, so action "recommend"
	 * gives
	 * ...action=recommend&deviceid=<Cache.imei>&devicetype=mobile&appversion=<Cache.VERSION>.
	 */
	private static final String URL = "http://www.bookservice.example:5101/book/service/baseIntfService?action=";

	private String read(String action) {
		HttpConnector hc = new HttpConnector();
		return hc.readFromServer(hc.connectServer(URL + action + "&deviceid=" + Cache.imei
				+ "&devicetype=mobile&appversion=" + Cache.VERSION));
	}

	public String getRecommendFriendContent(Context context) {
		return JsonUtils.getRecommendFriendContent(read("recommend_friend"));
	}

	/**
	 * @param more true for the "more" list, false for the two shown on the About screen
	 */
	public ArrayList<RecommondInfo> getRecommendContent(Context context, boolean more) {
		// Both lists come from the same "recommend" answer; only the parser differs.
		String str = read("recommend");
		return more ? JsonUtils.getRecommendContent1(str) : JsonUtils.getRecommendContent(str);
	}
}
