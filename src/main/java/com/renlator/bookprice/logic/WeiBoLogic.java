/*
 * Asks the service for the Weibo share text with one GET carrying the device id and app version,
 * and lets JsonUtils pull the text out of the answer; a failed request reaches the parser as
 * HttpConnector.ERROR.
 */
package com.renlator.bookprice.logic;

import android.content.Context;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.JsonUtils;

public class WeiBoLogic {
	/**
	 * 微博分享内容, with 【书名】 where the book's name goes.
	 */
	public String getWeiBoContent(Context context) {
		HttpConnector hc = new HttpConnector();
		return JsonUtils.getWeiBoContent(hc.readFromServer(hc.connectServer(
				"http://www.bookservice.example:5101/book/service/baseIntfService?action=weibo_content&deviceid="
						+ Cache.imei + "&devicetype=mobile&appversion=" + Cache.VERSION)));
	}
}
