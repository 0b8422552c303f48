/*
 * Builds every request the app makes to the book service and to two book-search web pages, and
 * turns the replies into info objects through JsonUtils and HtmlParse. Service calls go through
 * get, which appends the device query from common(); through post, which sends a form body; or
 * through read, for a full URL. Search methods report their outcome as a read-result code: 0 when
 * books were found, 1 for a failed read from failed(), and 2 for an empty server result. download
 * is the only method that runs on its own thread.
 */
package com.renlator.bookprice.logic;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.AddrInfo;
import com.renlator.bookprice.info.BJInfo;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookSearchInfo;
import com.renlator.bookprice.info.BookTypeInfo;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.MerchantInfo;
import com.renlator.bookprice.info.ShipInfo;
import com.renlator.bookprice.utils.FileUtils;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.JsonUtils;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book search, ranking, price comparison, stores, addresses, invoices, orders and the upgrade
 * download, from the book service and the web pages.
 */
public class BookLogic {
	private static final String SERVICE = "http://www.bookservice.example:5101/book/service/";

	/** 豆瓣网页查询, read by HtmlParse.fechContent */
	public BookSearchInfo getHtmlSearch(String bookName, int start) {
		// bookName is inserted as given, not encoded, so the caller must supply it in URL form;
		// start is the result offset.
		String html = readPage("http://www.douban.com/subject_search?search_text=" + bookName + "&start=" + start, "UTF-8");
		return html == null ? failed() : new HtmlParse().fechContent(html);
	}

	/** 当当网页查询 by page, read by HtmlParse.fechContentByDangDang */
	public BookSearchInfo getHtmlSearch1(String bookName, int page) {
		// Unlike the search above, this one pages by page number and reads the page as gb2312.
		String html = readPage("http://search.dangdang.com/?key=" + bookName + "&page_index=" + page, "gb2312");
		return html == null ? failed() : new HtmlParse().fechContentByDangDang(html);
	}

	/** 服务器查询: every book whose name or author holds bookName */
	public BookSearchInfo getBooksFromBookName(Context context, String bookName) {
		String str = get("bookIntfService?action=search&bookname=" + bookName);
		List<BookBaseInfo> books = JsonUtils.getBookList(str);
		if (books == null) {
			return failed();
		}
		BookSearchInfo info = new BookSearchInfo();
		info.setBooks(books);
		try {
			// optInt gives 0 when total is missing; a reply that isn't a JSON object leaves total
			// at 0 but keeps the books.
			info.setTotal(new JSONObject(str).optInt("total"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, a reply with an empty list gives 2, and one with three books gives 0.
		info.setReadReslutType(books.isEmpty() ? 2 : 0);
		return info;
	}

	/** 排行榜分组 */
	public List<BookTypeInfo> getBookType(Context context) {
		// Returns JsonUtils' result as it is; MainActivity treats null as a failed read.
		return JsonUtils.getBookType(get("bookIntfService?action=grouplist"));
	}

	/** 20 books of a group from start */
	public List<BookBaseInfo> getBooks(Context context, int start, String groupId) {
		List<BookBaseInfo> books = JsonUtils.getBookList(get("bookIntfService?action=groupbooks&groupid="
				+ groupId + "&start=" + start + "&limit=20"));
		// A failed read gives an empty list, the same as a group with no books past start.
		return books == null ? new ArrayList<BookBaseInfo>() : books;
	}

	/** 三家商城的比价 */
	public BJInfo getBJ(Context context, String isbn, String price, String publisher, String pubdate) {
		// encode turns a null value into an empty parameter instead of the text "null".
		return JsonUtils.getBJList(get("bookIntfService?action=bj&isbn=" + encode(isbn) + "&price=" + encode(price)
				+ "&publisher=" + encode(publisher) + "&pubdate=" + encode(pubdate)));
	}

	/** 商城的三种送货方式 */
	public List<String> getBuyTypeInfo(String tag, Context context) {
		List<String> types = new ArrayList<String>();
		List<MerchantInfo> merchants = JsonUtils.getMerchantInfo(get("companyIntfService?action=merchant"));
		// The null check in the loop condition makes a failed read return an empty list; tag must
		// not be null.
		for (int i = 0; merchants != null && i < merchants.size(); i++) {
			MerchantInfo merchant = merchants.get(i);
			// Each merchant whose id matches adds its three detail texts, so two matching entries
			// would give six.
			if (tag.equals(merchant.getMerchantId())) {
				types.add(merchant.getDetail0());
				types.add(merchant.getDetail1());
				types.add(merchant.getDetail2());
			}
		}
		return types;
	}

	/** 商城简介 */
	public String getShopAbout(String tag, Context context) {
		// The action is the tag plus "_about", so tag "x" gives action "x_about"; getCompanyInfo
		// and getAddrInfo build theirs the same way, with "_company" and "_district".
		return JsonUtils.getShopAbout(get("companyIntfService?action=" + tag + "_about"));
	}

	/** 运费 ("fare") and the free-shipping threshold ("least") of url + tag + suffix */
	public HashMap<String, String> getShipPrice(String url, String tag, String suffix, Context context) {
		// common() starts with "&", so url + tag + suffix must already hold the "?" that starts a
		// query.
		return JsonUtils.getShpiPrice(read(url + tag + suffix + common()));
	}

	/** 商城的折扣和条件 */
	public ArrayList<String> getCompanyInfo(String tag, Context context) {
		return JsonUtils.getComp(get("companyIntfService?action=" + tag + "_company"));
	}

	/** 提交订单: "su" or the service's error */
	public String getSubmitOrderResult(String email, String pwd, String devicetype, String deviceid,
			String mobile, String orderinfo) {
		// devicetype and appversion are sent unencoded; every other value goes through encode.
		return post("deviceOrderService?action=add", "uname=" + encode(email) + "&pwd=" + encode(pwd)
				+ "&devicetype=" + devicetype + "&deviceid=" + encode(deviceid) + "&mobile=" + encode(mobile)
				+ "&orderinfo=" + encode(orderinfo) + "&appversion=" + Cache.VERSION);
	}

	/** 送货地址 stored by the service for this device */
	public ArrayList<ShipInfo> getShipInfo(Context context, String action, String email, String pwd) {
		// The caller chooses the action; the body carries the device id and the account from
		// account().
		return JsonUtils.getShipInfo(post("deviceShipService?action=" + action, account(context, email, pwd)));
	}

	public void insertShip(ArrayList<ShipInfo> shipInfos, Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// One row per address, all through one helper; the id and invoice fields are not copied.
		for (ShipInfo info : shipInfos) {
			ContentValues values = new ContentValues();
			values.put("name", info.getMan());
			values.put("address", info.getAddress());
			values.put("dangdangArea", info.getDistrictDangdang());
			values.put("zuoyueArea", info.getDistrictAmazon());
			values.put("jingdongArea", info.getDistrict360buy());
			values.put("zipcode", info.getZip());
			values.put("mobile", info.getMobile());
			values.put("tel", info.getTel());
			values.put("isdefault", info.getIsdefault());
			helper.insert(DatabaseHelper.ADDRESS_TABLE_NAME, null, values);
		}
	}

	/** 发票抬头 stored by the service for this device */
	public ArrayList<FPInfo> getFPInfo(Context context, String action, String email, String pwd) {
		return JsonUtils.getFPInfo(post("deviceShipService?action=" + action, account(context, email, pwd)));
	}

	public String getSubmitShipInfoResult(String email, String pwd, String shipInfoJson, Context context) {
		return post("deviceShipService?action=upload", account(context, email, pwd) + "&shipinfo=" + encode(shipInfoJson));
	}

	public String getSubmitFPInfoResult(String email, String pwd, String fpInfoJson, Context context) {
		// The same body as the address upload, with the invoice JSON under invoice instead of
		// shipinfo.
		return post("deviceShipService?action=upload_invoice", account(context, email, pwd) + "&invoice=" + encode(fpInfoJson));
	}

	/** 商城的省/市/区 */
	public List<AddrInfo> getAddrInfo(Context context, String shop) {
		return JsonUtils.getAddrList(get("companyIntfService?action=" + shop + "_district"));
	}

	/**
	 * Downloads url into Cache.path as name.ext (ext lower-cased), then sends message 3 with the
	 * url to handler.
	 */
	public void download(final Handler handler, Context context, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					// For example, a URL ending "/App.APK" gives "App." plus "apk", so "App.apk".
					// A URL with no dot makes the substring throw, and the catch absorbs it.
					String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") + 1)
							+ url.substring(url.lastIndexOf(".") + 1).toLowerCase();
					InputStream in = new URL(url).openStream();
					try {
						new FileUtils().write2SDFromInput(name, in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent whether the download worked or not, so it doesn't show
				// success by itself.
				Message msg = handler.obtainMessage(3);
				Bundle data = new Bundle();
				data.putString("url", url);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static BookSearchInfo failed() {
		BookSearchInfo info = new BookSearchInfo();
		// In a failed result, books stays null and total stays 0.
		info.setReadReslutType(1);
		return info;
	}

	private static String common() {
		// The device id and the version go unencoded into every request made by get and
		// getShipPrice.
		return "&deviceid=" + Cache.imei + "&devicetype=mobile&appversion=" + Cache.VERSION;
	}

	private static String account(Context context, String email, String pwd) {
		// The device id comes from the saved "imei" preference, which is empty if never saved, and
		// not from Cache.imei as in common().
		return "deviceid=" + SharedPreferencesUtil.getSharedPreferences(context).getString("imei", "")
				+ "&devicetype=mobile&uname=" + encode(email) + "&pwd=" + encode(pwd) + "&appversion=" + Cache.VERSION;
	}

	private static String get(String path) {
		return read(SERVICE + path + common());
	}

	private static String read(String url) {
		HttpConnector hc = new HttpConnector();
		return hc.readFromServer(hc.connectServer(url));
	}

	private static String post(String path, String params) {
		HttpConnector hc = new HttpConnector();
		return hc.readFromServer(hc.connectServer(SERVICE + path), params);
	}

	static String encode(String value) {
		try {
			// Any encoding failure also gives "", so a value that can't be encoded is sent empty.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** A web page in its own charset, or null when it can't be read. */
	private static String readPage(String url, String charset) {
		HttpConnector hc = new HttpConnector();
		String page = hc.readFromServer(hc.connectServer(url), null, charset);
		// HttpConnector signals failure with its ERROR text, which is mapped to null here so that
		// callers can test for null.
		return HttpConnector.ERROR.equals(page) ? null : page;
	}
}
