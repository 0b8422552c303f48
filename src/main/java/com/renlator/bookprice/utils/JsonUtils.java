/*
 * Static helpers that turn server response text into the app's info objects, lists and maps. Most
 * read JSON with org.json; getShopAbout and getComp instead write XML to a fixed file and parse it
 * with DOM. The parsers share no state, and each returns either a filled result or a fallback. The
 * fallback differs by method: some give an empty list or string, some give null, and some return
 * whatever was built before the failure. getMerchantInfo also downloads each merchant logo into
 * Cache.path through downloadToCache, which first checks that the target stays inside that folder.
 */
package com.renlator.bookprice.utils;

import android.util.Log;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.info.AddrInfo;
import com.renlator.bookprice.info.BJInfo;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.info.BookInfo;
import com.renlator.bookprice.info.BookTypeInfo;
import com.renlator.bookprice.info.DeliverGoodsInfo;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.HistoryOrderDetail;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.info.MerchantInfo;
import com.renlator.bookprice.info.RecommondInfo;
import com.renlator.bookprice.info.ShipInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class JsonUtils {

	/**
	 * Reads the "data" array, and each element becomes one order whose book name and image come
	 * only from its first "bookinfo" entry. Null or empty input returns null. Bad JSON or a
	 * missing key returns the orders added so far, because the catch falls through to the final
	 * return.
	 */
	public static List<HostoryOrder.HostoryOrderInfo> getHostoryOrderList(String hostoryOrder){
		List<HostoryOrder.HostoryOrderInfo> hostoryOrderInfos = null;
		if (hostoryOrder != null && !"".equals(hostoryOrder)) {
			hostoryOrderInfos = new ArrayList<HostoryOrder.HostoryOrderInfo>();
			try {
				JSONArray array = new JSONObject(hostoryOrder).getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// HostoryOrderInfo is an inner class, so each entry is created through its own
					// new HostoryOrder outer instance.
					HostoryOrder.HostoryOrderInfo hostoryOrderInfo = new HostoryOrder().new HostoryOrderInfo();
					JSONObject jsonOrder = array.optJSONObject(i);
					hostoryOrderInfo.setState(jsonOrder.getString("statusmsg"));
					hostoryOrderInfo.setCreateTime(jsonOrder.getString("createtime"));
					hostoryOrderInfo.setRemovesecond(jsonOrder.getInt("removesecond"));
					hostoryOrderInfo.setSystemtime(jsonOrder.getString("systemtime"));
					hostoryOrderInfo.setCanremove(jsonOrder.getString("canremove"));
					hostoryOrderInfo.setOrderid(jsonOrder.getString("orderid"));
					JSONArray bookinfoArray = jsonOrder.getJSONArray("bookinfo");
					if (bookinfoArray != null && bookinfoArray.length() > 0) {
						JSONObject bookinfo = bookinfoArray.optJSONObject(0);
						hostoryOrderInfo.setBookIcoUrl(bookinfo.getString("url"));
						hostoryOrderInfo.setBookName(bookinfo.getString("name"));
					}
					hostoryOrderInfos.add(hostoryOrderInfo);
				}
				return hostoryOrderInfos;
			} catch (JSONException e) {
			}
		}
		return hostoryOrderInfos;
	}
	
	/**
	 * Always returns a HistoryOrderDetail, never null, and blank input leaves it empty. A JSON
	 * error sets read result type 1. Fields read before the failing key keep their values, but the
	 * three sub-objects are attached only at the end, so after a failure they are not set.
	 */
	public static HistoryOrderDetail getHostoryOrderDetail(String hostoryOrderDetail){
		HistoryOrderDetail historyOrderDetail = new HistoryOrderDetail();
		DeliverGoodsInfo deliverGoodsInfo = new DeliverGoodsInfo();
		HostoryOrder hostoryOrder = new HostoryOrder();
		HostoryOrder.HostoryOrderInfo historyOrderInfo = hostoryOrder.new HostoryOrderInfo();
		if (hostoryOrderDetail != null && !"".equals(hostoryOrderDetail)) {
			try {
				JSONObject jsonObject = new JSONObject(hostoryOrderDetail);
				deliverGoodsInfo.setAddress(jsonObject.getString("shipaddress"));
                deliverGoodsInfo.setDistrict(jsonObject.getString("shipdistrict"));
                deliverGoodsInfo.setMobile(jsonObject.getString("shipmobile"));
                deliverGoodsInfo.setUserName(jsonObject.getString("shipman"));
                
                historyOrderInfo.setState(jsonObject.getString("statusmsg"));
				historyOrderInfo.setCreateTime(jsonObject.getString("createtime"));
				
				historyOrderDetail.setOrderNo(jsonObject.getString("orderNo"));
				historyOrderDetail.setHotLine(jsonObject.getString("hotline"));
				historyOrderDetail.setWuliuInfos(jsonObject.getString("orderMsg"));
				
				BookDetailsInfo bookdetailInfo = new BookDetailsInfo();
				// Only the first bookinfo entry is read, and the price comes from the top-level
				// "bookprice" key rather than from that entry.
				JSONObject bookObject = jsonObject.getJSONArray("bookinfo").optJSONObject(0);
				bookdetailInfo.setBookName(bookObject.getString("name"));
				bookdetailInfo.setPrice(jsonObject.getString("bookprice"));
				bookdetailInfo.setImgurl(bookObject.getString("url"));
				// The count is parsed as a float and truncated: "3" or "3.0" gives 3, "2.9" gives
				// 2, and unparsable text gives 0.
				historyOrderDetail.setCount((int)getFloatFromString(jsonObject.getString("bookcount")));
				
				historyOrderDetail.setShipprice(getFloatFromString(jsonObject.getString("shipprice")));
				historyOrderDetail.setTotalprice(getFloatFromString(jsonObject.getString("totalprice")));
				historyOrderDetail.setBookDetailInfo(bookdetailInfo);
				historyOrderDetail.setDeliverGoodsInfo(deliverGoodsInfo);
				historyOrderDetail.setHistoryOrderInfo(historyOrderInfo);
			} catch (JSONException e) {
				historyOrderDetail.setReadReslutType(1);
			}
		}
		return historyOrderDetail;
	}
	
	/**
	 * 获取微博分享内容
	 */
	public static String getWeiBoContent(String weiBoContentStr) {
		// The result is an empty string, not null, when the input is blank, the JSON is bad or
		// "sharemsg" is missing.
		String returnStr = "";
		if (weiBoContentStr != null && !"".equals(weiBoContentStr)) {
			try {
				returnStr = new JSONObject(weiBoContentStr).getString("sharemsg");
			} catch (JSONException e) {
			}
		}
		return returnStr;
	}
	
	/**
	 * 获取微博分享内容
	 */
	public static String getWeiboContent(String weiboStr) {
		// Same key and the same empty-string fallback as getWeiBoContent.
		String returnStr = "";
		if (weiboStr != null && !"".equals(weiboStr)) {
			try {
				returnStr = new JSONObject(weiboStr).getString("sharemsg");
			} catch (JSONException e) {
			}
		}
		return returnStr;
	}
	
	/**
	 * 获取推荐应用列表
	 */
	public static ArrayList<RecommondInfo> getRecommendContent1(String recommendStr) {
		// Reads the "more" array, while getRecommendContent reads "default", and every entry needs
		// all four keys. Always returns a list: empty for blank input, and after a JSON error it
		// holds only the entries parsed before it.
		ArrayList<RecommondInfo> infos = new ArrayList<RecommondInfo>();
		if (recommendStr != null && !"".equals(recommendStr)) {
			try {
				JSONArray arrays = new JSONObject(recommendStr).getJSONArray("more");
				int count = arrays.length();
				for(int i =0;i<count;i++){
					JSONObject object = arrays.getJSONObject(i);
					RecommondInfo info = new RecommondInfo();
					info.setDesc(object.getString("desc"));
					info.setName(object.getString("name"));
					info.setUrl(object.getString("url"));
					info.setLogo(object.getString("logo"));
					infos.add(info);
				}
				return infos;
			} catch (JSONException e) {
			}
		}
		return infos;
	}
	
	/**
	 * 获取推荐应用列表
	 */
	public static ArrayList<RecommondInfo> getRecommendContent(String recommendStr) {
		// Same parsing and fallback as getRecommendContent1, but taken from the "default" array.
		ArrayList<RecommondInfo> infos = new ArrayList<RecommondInfo>();
		if (recommendStr != null && !"".equals(recommendStr)) {
			try {
				JSONArray arrays = new JSONObject(recommendStr).getJSONArray("default");
				int count = arrays.length();
				for(int i =0;i<count;i++){
					JSONObject object = arrays.getJSONObject(i);
					RecommondInfo info = new RecommondInfo();
					info.setDesc(object.getString("desc"));
					info.setName(object.getString("name"));
					info.setUrl(object.getString("url"));
					info.setLogo(object.getString("logo"));
					infos.add(info);
				}
				return infos;
			} catch (JSONException e) {
			}
		}
		return infos;
	}
	
	
	/**
	 * 获取推荐朋友内容
	 */
	public static String getRecommendFriendContent(String recommendStr) {
		// Joins title and subject with a newline: title "A" and subject "B" give "A\nB". If
		// subject is missing the result is "A\n", because the title was appended before the
		// exception. Blank input gives "".
		StringBuffer strs = new StringBuffer();
		if (recommendStr != null && !"".equals(recommendStr)) {
			try {
				JSONObject jsonObject = new JSONObject(recommendStr);
				strs.append(jsonObject.get("title")+"\n");
				strs.append(jsonObject.get("subject"));
			} catch (JSONException e) {
			}
		}
		return strs.toString();
	}
	
	/**
	 * Falls back to 0 when the text does not parse: "12.50" gives 12.5, while "free" prints a
	 * stack trace and gives 0.
	 */
	private static float getFloatFromString(String text) {
		float returnFloat = 0;
		try {
			returnFloat = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returnFloat;
	}
	
	
	/**
	 * Overwrites a fixed file in the app's data directory with the XML text, then parses that file
	 * back. The text of each "section" element's first child is joined, each piece followed by a
	 * newline. Returns null if writing or parsing fails, and "" when there are no sections.
	 */
	public static String getShopAbout(String content) {
		String result = null;
		try {

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			File file = null;
			try {
				file = new File("/data/data/com.renlator.bookprice/shop.xml");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = content.getBytes();
				fos.write(bytes);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				return result;
			}
			Document doc = docBuilder.parse(file);
			NodeList nodeList = doc.getDocumentElement().getElementsByTagName("section");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < nodeList.getLength(); i++) {
				// Only the first child node of each section is read. A section with no child
				// throws here, and the outer catch then makes the whole call return null.
				sb.append(nodeList.item(i).getFirstChild().getNodeValue());
				sb.append("\n");
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null for blank input or any JSON error. Otherwise each "data" element gives one
	 * entry with its id, group name and integer book count, and an empty array gives an empty
	 * list.
	 */
	public static List<BookTypeInfo> getBookType(String bookTypeStr){
		List<BookTypeInfo> bookTypeList ;
		if ((bookTypeStr != null) && !(bookTypeStr.equals(""))) {
			bookTypeList = new ArrayList<BookTypeInfo>();
			try {
				JSONArray array = new JSONObject(bookTypeStr).getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonType = (JSONObject) array.opt(i);
					BookTypeInfo info = new BookTypeInfo();
					info.setTypeid(jsonType.getString("id"));
					info.setTypeName(jsonType.getString("groupname"));
					info.setBookcount(jsonType.getInt("bookcount"));
					bookTypeList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bookTypeList = null;
			}
			
		} else {
			bookTypeList = null;
		}

		return bookTypeList;
	}
	
	/**
	 * Builds BookInfo objects from the "data" array and returns them as BookBaseInfo. "title"
	 * fills both the title and the book name, and "isbn" is stored as isbn13. Every key is
	 * required, so one missing key in any element turns the whole result into null.
	 */
	public static List<BookBaseInfo> getBookList(String bookStr){
		List<BookBaseInfo> bookList ;
		bookList = new ArrayList<BookBaseInfo>();
		if ((bookStr != null) &&(!bookStr.equals(""))) {			
			try {
				JSONArray array = new JSONObject(bookStr).getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonBook = (JSONObject) array.opt(i);
					BookInfo info = new BookInfo();
					info.setBookId(jsonBook.getString("id"));
					info.setEntitle(jsonBook.getString("entitle"));
					info.setImgurl(jsonBook.getString("imgurl"));
					info.setRateingnum(jsonBook.getString("rateingnum"));
					info.setRatingpeople(jsonBook.getString("ratingpeople"));
					info.setSummary(jsonBook.getString("summary"));
					info.setTag(jsonBook.getString("tag"));
					info.setTitle(jsonBook.getString("title"));
					info.setBookName(jsonBook.getString("title"));
					info.setUrl(jsonBook.getString("url"));
					info.setIsbn13(jsonBook.getString("isbn"));
					info.setSubjectid(jsonBook.getString("subjectid")) ;
					bookList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bookList = null;
			}
			
		} else {
			bookList = null;
		}

		return bookList;
	}
	
	/**
	 * Flattens a province, city, district tree into one AddrInfo per district. The input is an
	 * array of single-key objects: a province name maps to city objects, and a city name maps to
	 * district names. For example [{"P":[{"C":["D1","D2"]}]}] yields (P,C,D1) and (P,C,D2).
	 */
	public static List<AddrInfo> getAddrList(String addrStr){
		List<AddrInfo> addrInfoList ;		
		
		if ((addrStr != null) && !(addrStr.equals(""))) {			
			addrInfoList= new ArrayList<AddrInfo>();
			try {
				JSONArray array = new JSONArray(addrStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonProvince = (JSONObject) array.opt(i);
					// Only the first name returned by names() is used as the province, and any
					// other keys in that object are ignored.
					String province = jsonProvince.names().optString(0);
					Log.d("......province",province);
					JSONArray arrayCity = jsonProvince.getJSONArray(province);
					for (int j = 0; j < arrayCity.length(); j++) {
						JSONObject jsonCity = (JSONObject)arrayCity.opt(j);
						// An error inside one city is swallowed here, so that city is skipped and
						// the next one is parsed. An error at province level instead returns null
						// for the whole result.
						try{
							String city ;
							if (jsonCity.names().optString(0) == null)
							{
								city = "";
							}
							else
							{
								city = jsonCity.names().optString(0);
							}
							JSONArray arrayDomain = jsonCity.getJSONArray(city);
							Log.d("......city",city);
							for(int k=0;k<arrayDomain.length();k++)
							{
								String domain = arrayDomain.get(k).toString();							
								AddrInfo tAddrInfo = new AddrInfo();
								tAddrInfo.setProvince(province);
								tAddrInfo.setCity(city);
								tAddrInfo.setDomain(domain);
								addrInfoList.add(tAddrInfo);							
							} 
						}catch (Exception e){}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				addrInfoList = null;
			}
			
		} else {
			addrInfoList = null;
		}

		return addrInfoList;
	}

	
	/**
	 * Overwrites a fixed file on external storage with the content, and only logs a failure.
	 */
	private static void writetofile(String content)
	{
		try
		{
			File f = new File("/sdcard/json.txt");
			if (!f.exists())
			{
				
				f.createNewFile();
			}
			
			FileOutputStream out = new FileOutputStream(f);
			byte[] buffer = content.getBytes();
			out.write(buffer);
			out.flush();
			out.close();		
		}
		catch (Exception e)
		{
			Log.d("...write err",e.toString());
		}
	}
	
	
	/**
	 * Copies three store price strings from one JSON object into BJInfo. Returns null for blank
	 * input or when any of the three keys is missing.
	 */
	public static BJInfo getBJList(String priceStr){
		BJInfo info;		
		if ((priceStr != null) && !(priceStr.equals(""))) {			
			try {
				info = new BJInfo();
				JSONObject jsonPrice= new JSONObject(priceStr);
				info.setDangdang(jsonPrice.getString("dangdang"));
				info.setAmazon(jsonPrice.getString("amazon"));
				info.setJd(jsonPrice.getString("jingdong"));
									
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
			
		} else {
			info = null;
		}
		return info;
	}
	

	/**
	 * Maps each element's "id" to its "price", and a repeated id keeps the last price. Returns
	 * null for blank input or any JSON error, even if earlier entries were read.
	 */
	public static HashMap getBJList2(String priceStr){
		HashMap map;		
		if ((priceStr != null) && !(priceStr.equals(""))) {			
			map = new HashMap<String, String>();
			try {
				JSONArray array = new JSONArray(priceStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject bj = array.optJSONObject(i);
					map.put(bj.getString("id"), bj.getString("price"));
				}
					
									
			} catch (JSONException e) {
				e.printStackTrace();
				map = null;
			}
			
		} else {
			map = null;
		}
		return map;
	}

	/**
	 * Uses the same write-then-parse steps as getShopAbout with a different fixed file, but
	 * returns each section's text as its own list item. Never returns null: a failure gives an
	 * empty list, or the items added before an error inside the loop.
	 */
	public static ArrayList<String> getComp(String content) {
		ArrayList<String> list = new ArrayList<String>();
		try {

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			File file = null;
			try {
				file = new File(
						"/data/data/com.renlator.bookprice/company.xml");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = content.getBytes();
				fos.write(bytes);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				return list;
			}
			Document doc = docBuilder.parse(file);
			NodeList nodeList = doc.getDocumentElement().getElementsByTagName(
					"section");
			if (nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					list.add(nodeList.item(i).getFirstChild()
							.getNodeValue());
				}
				return list;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * The map holds exactly "least" and "fare". Blank input, or either key missing, gives null.
	 */
	public static HashMap<String, String> getShpiPrice(String priceStr){
		HashMap<String, String> hashmap;
		if ((priceStr != null) && !(priceStr.equals(""))) {			
			hashmap = new HashMap<String, String>();
			try {
				JSONObject json = new JSONObject(priceStr);
				hashmap.put("least", json.getString("least"));
				hashmap.put("fare", json.getString("fare"));
									
			} catch (JSONException e) {
				e.printStackTrace();
				hashmap = null;
			}
			
		} else {
			hashmap = null;
		}
		return hashmap;
	}
	
	/**
	 * Each element gives one ShipInfo, and all nine keys are required, including a separate
	 * district per store. Blank input or any JSON error gives null.
	 */
	public static ArrayList<ShipInfo> getShipInfo(String shipStr){
		ArrayList<ShipInfo> list;
		if ((shipStr != null) && !(shipStr.equals(""))) {			
			list = new ArrayList<ShipInfo>();
			try {
				JSONArray array = new JSONArray(shipStr);
				for (int i = 0; i < array.length(); i++) {
					ShipInfo info = new ShipInfo();
					JSONObject jsonShip = (JSONObject) array.opt(i);
					info.setMan(jsonShip.getString("shipman"));
					info.setMobile(jsonShip.getString("shipmobile"));
					info.setTel(jsonShip.getString("shiptel"));
					info.setZip(jsonShip.getString("shipzip"));
					info.setDistrict360buy(jsonShip.getString("district_360buy"));
					info.setDistrictDangdang(jsonShip.getString("district_dangdang"));
					info.setDistrictAmazon(jsonShip.getString("district_amazon"));
					info.setAddress(jsonShip.getString("shipaddress"));
					info.setIsdefault(jsonShip.getString("isdefault"));
					list.add(info);
				}
					
									
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
			
		} else {
			list = null;
		}
		return list;
	}
	
	/**
	 * Each element gives an invoice string and its isdefault flag kept as text. Blank input or any
	 * error gives null.
	 */
	public static ArrayList<FPInfo> getFPInfo(String fpStr){
		ArrayList<FPInfo> list;
		if ((fpStr != null) && !(fpStr.equals(""))) {			
			list = new ArrayList<FPInfo>();
			try {
				JSONArray array = new JSONArray(fpStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonFp = (JSONObject) array.opt(i);
					FPInfo fp = new FPInfo();
					fp.setInvoice(jsonFp.getString("invoice"));
					fp.setIsdefault(jsonFp.getString("isdefault"));
					list.add(fp);
				}
					
									
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
			
		} else {
			list = null;
		}
		return list;
	}
	
	/**
	 * Unlike the other list parsers, a JSON error here keeps the merchants built before it rather
	 * than returning null, and only blank input gives null. Each merchant also waits on a network
	 * download of its logo, so the call's time grows with the number of merchants.
	 */
	public static ArrayList<MerchantInfo> getMerchantInfo(String merchantStr){
		ArrayList<MerchantInfo> infoList;
		if ((merchantStr != null) && !(merchantStr.equals(""))) {			
			infoList = new ArrayList<MerchantInfo>();
			try {
				JSONArray array = new JSONArray(merchantStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonMerchant = (JSONObject) array.opt(i);
					MerchantInfo info = new MerchantInfo();
					info.setMerchantId(jsonMerchant.getString("id"));
					info.setCompany(jsonMerchant.getString("company"));
					info.setLogourl(jsonMerchant.getString("logourl"));
					JSONArray details = jsonMerchant.optJSONArray("detail");
					// Only the first three detail strings are kept, and optString turns absent
					// positions into empty strings.
					info.setDetail0(details.optString(0));
					info.setDetail1(details.optString(1));
					info.setDetail2(details.optString(2));
					// The logo path is the cached file path, or null when the download fails or
					// the id would resolve outside the cache folder.
					info.setLogoPath(downloadToCache(info.getLogourl(),info.getMerchantId()));
					JSONObject shipprice = jsonMerchant.getJSONObject("shipprice");
					info.setShipprice_least(shipprice.getString("least"));
					info.setShipprice_fare(shipprice.getString("fare"));
					String about = "" ;
					JSONArray abouts = jsonMerchant.getJSONArray("about");
					// Joins the about lines with newlines but adds none after the last: ["a","b"]
					// gives "a\nb", and an empty array gives "".
					for (int j = 0 ; j <abouts.length(); j++)
					{
						if (j == abouts.length()-1)
						{
							about = about + abouts.optString(j);
						}
						else
						    about = about + abouts.optString(j) + "\n";
					}
					
					info.setAbout(about);
					infoList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			infoList = null;
		}
		return infoList;
	}
	

	// Downloads the image at url into Cache.path under the given name and returns the local path
	private static String downloadToCache(String url,String name) {
		InputStream mInputStream = null;
		try {
			// Names that resolve outside Cache.path, such as ones containing "../", are rejected
			// before any network access.
			if (!isInCacheFolder(name)) {
				return null;
			}

			URL mImageUrl = new URL(url);

			URLConnection mConnect = mImageUrl.openConnection();
			mConnect.connect();
			mInputStream = mConnect.getInputStream();
			new FileUtils().write2SDFromInput(name, mInputStream);
			// The returned path is built from Cache.path and the name, the same location that
			// isInCacheFolder checked.
			return Cache.path + name;

		} catch (IOException e) {

			e.printStackTrace();
			return null;

		} finally {

			// The input stream is closed on every path out of the method, including the failures.
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Resolves both the cache folder and the target with getCanonicalPath, which removes ".."
	 * segments, then requires the target to start with the folder path. A null name is rejected.
	 */
	private static boolean isInCacheFolder(String name) throws IOException {
		if (name == null) {
			return false;
		}
		String basePath = new File(Cache.path).getCanonicalPath();
		// The trailing separator makes the prefix test exact: without it, a folder named cache
		// would also match a sibling such as cache2.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(Cache.path + name).getCanonicalPath();
		return targetPath.startsWith(basePath);
	}
}
