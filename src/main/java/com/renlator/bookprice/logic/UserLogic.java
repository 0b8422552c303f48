/*
 * Sends login, registration and password-change requests to the user service, putting the action
 * and all parameters into the query string. Email is encoded with BookLogic.encode, and passwords
 * are sent only as MD5Util.md5s hashes. Each reply goes through userResult, which returns null for
 * success and an error text otherwise.
 */
package com.renlator.bookprice.logic;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.MD5Util;

import java.net.HttpURLConnection;

/**
 * User Logic
 *
 */
public final class UserLogic {
	public static final String RESULT_SUCCESS = "su";
	
	/**
	 * 登录
	 */
	public static String login(String email,String pwd){
		// The action name and its parameters are joined into one string that is appended after
		// "?action=".
		String param = "logon&uname="+BookLogic.encode(email)+"&pwd="+MD5Util.md5s(pwd);
		
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/userRegService"+"?action="+param+"&appversion="+Cache.VERSION);

		String response = hc.readFromServer(conn);
		
		return userResult(response);
	}
	
	/**
	 * 注册
	 */
	public static String userReg(String email,String pwd){
		String param = "reg&uname="+BookLogic.encode(email)+"&pwd="+MD5Util.md5s(pwd);
		
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/userRegService"+"?action="+param+"&appversion="+Cache.VERSION);

		String response = hc.readFromServer(conn);
		
		return userResult(response);
	}
	
	/**
	 * 修改密码
	 */
	public static String modifyPwd(String email,String oldPwd,String newPwd){
		// Both the old and the new password are hashed before they are sent.
		String param = "update_pwd&uname="+BookLogic.encode(email)+"&oldpwd="+MD5Util.md5s(oldPwd)+"&newpwd="+
				                        MD5Util.md5s(newPwd);
		
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/userRegService"+"?action="+param+"&appversion="+Cache.VERSION);

		String response = hc.readFromServer(conn);
		
		return userResult(response);
	}
	
	/**
	 * Unlike MessageLogic, the reply is not trimmed here, so only an exact "su" counts as success
	 * and returns null; "su" followed by a newline would be split and reported as "err".
	 */
	private static String userResult(String response){
		String result = null;
		if("err".equals(response)){
			result = response;
		}
		else if(!RESULT_SUCCESS.equals(response)){
				// A "code|message" reply returns the message part; a reply with no bar or more
				// than one bar returns "err".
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
