/*
 * Static fields shared across screens; BookApplication fills path and VERSION at start-up, and
 * every value is lost when the process ends.
 */
package com.renlator.bookprice;

import com.renlator.bookprice.info.IsLogInfo;

/**
 * Values shared by every screen while the application runs.
 */
public class Cache {
	/** 当前版本, sent as appversion with every request */
	public static String VERSION = "1.0";
	/** 设备ID: IMEI, MAC address or a random id */
	public static String imei;
	/**
	 * Sent, with mobile_model, as URL-encoded text by LogUtils.isLog; a null value goes out as the
	 * text "null".
	 */
	public static String platform;
	public static String phone;
	public static String mobile_model;
	/** 是否记录日志接口的返回信息 */
	public static IsLogInfo isinfo;
	/** true until the start has asked the service for isinfo */
	public static boolean isLog = true;
	/** 查询来源: "0" 豆瓣网页, "1" 服务器, "3" 当当网页, other 豆瓣接口 */
	public static String searchfrom = "1";
	/** true while the ranking tab shows the books of one group */
	public static boolean isBooks = false;
	/** 每页条数 */
	public static int LIMIT = 10;
	/** 下载目录, set by BookApplication */
	public static String path;
	/** 当前商家: dangdang, amazon or 360buy */
	public static String shop;
}
