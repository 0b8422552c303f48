/*
 * Calls the book service over HTTP for the intimity list and the latest notice, and submits
 * feedback. Each call adds the device id and app version from Cache. The literal reply "err" is
 * read as a failed request. XML replies are turned into objects through XMLParseUtil, and feedback
 * replies are turned into an error message, or null on success, by userResult.
 */
package com.renlator.bookprice.logic;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.info.Intimity;
import com.renlator.bookprice.info.Notice;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.XMLParseUtil;

import java.net.HttpURLConnection;

public class MessageLogic {
	public static final String RESULT_SUCCESS = "su";
	
	public static Intimity intimity(){		
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/baseIntfService"+"?action=intimity&deviceid="+Cache.imei+"&devicetype=mobile&appversion="+Cache.VERSION);

		String response = hc.readFromServer(conn);
		Intimity intimity = new Intimity();
		// A failed intimity request is marked with type 3, while a failed notice below uses type
		// 1.
		if("err".equals(response)){
			intimity.setReadReslutType(3);
		}
		else{
			intimity.setReadReslutType(0);
			intimity.setIntimity(XMLParseUtil.intimityToList(response));
			
		}
		return intimity;
	}
	
	public static Notice notice(){		
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/noticeIntfService"+"?action=notice_latest&deviceid="+Cache.imei+"&devicetype=mobile&appversion="+Cache.VERSION);

		String response = hc.readFromServer(conn);
		Notice notice = new Notice();
		if("err".equals(response)){
			notice.setReadReslutType(1);
		}
		else{
			notice.setReadReslutType(0);
			notice.setNotice(XMLParseUtil.sectionParse(response));	
			
		}
		return notice;
	}
	
	public static String commitFeekback(String realname,String email,String opinion,String selectMobileType,String imei,String uname){
		String url = "http://www.bookservice.example:5101/book/service/suggestService"+"?action=add";
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer(url);
		// Only realname, email and opinion go through BookLogic.encode; uname, device type and
		// imei are put into the parameter string as given.
		String response = hc.readFromServer(conn, "uname="+uname+"&devicetype="+selectMobileType+"&deviceid="+imei+"&realname="+BookLogic.encode(realname)+"&mail="+BookLogic.encode(email)+"&question="+BookLogic.encode(opinion)+"&appversion="+Cache.VERSION);
		return userResult(response);
	}
	
	/**
	 * Returns null when the trimmed reply is "su", "err" unchanged, the text after the bar for a
	 * "code|message" reply, and "err" for anything else; response must not be null, since trim is
	 * called first.
	 */
	private static String userResult(String response){
		String result = null;
		if(response.trim().equals(RESULT_SUCCESS)){
			result = null;
		}
		else if("err".equals(response)){
			result = response;
		}
		else if(!RESULT_SUCCESS.equals(response)){
				// A message that itself contains a bar splits into more than two parts and is
				// reported as "err".
				String[] temp = response.split("\\|");
				if(temp!=null&&temp.length==2){
					result = temp[1];
				}
				else{//属于服务器返回结果不可读,故提示出错
					result = "err";
				}
			
		}
		return result;
	}
}
