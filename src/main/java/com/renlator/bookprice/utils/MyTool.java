/*
 * Fetches a book record by ISBN over HTTP and returns the last path segment of its id element.
 */
package com.renlator.bookprice.utils;

import java.net.HttpURLConnection;

public class MyTool {
	public static String getBookId(String isbn) {
		String bookid = "";
		String url = "http://api.douban.com/book/subject/isbn/" + isbn;
		HttpConnector connector = new HttpConnector();
		HttpURLConnection con = connector.connectServer(url);
		String bookStr = connector.readFromServer(con);
		int startindex = bookStr.indexOf("<id>");
		int endindex = bookStr.indexOf("</id>", startindex);
		// With no closing tag the result is empty. Otherwise "<id>x/y/123</id>" gives "123", the
		// text after the last slash.
		if (endindex <= startindex) {
			bookid = "";
		} else {
			bookid = bookStr.substring(startindex + 4, endindex);
			bookid = bookid.substring(bookid.lastIndexOf("/") + 1);
		}
		return bookid;
	}
}
