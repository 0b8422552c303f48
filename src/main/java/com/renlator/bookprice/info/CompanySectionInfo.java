/*
 * Wraps one string-to-string HashMap; the setter stores the caller's map and the getter returns
 * that same map.
 */
package com.renlator.bookprice.info;

import java.util.HashMap;

public class CompanySectionInfo {
	private HashMap<String, String> mHashMap;

	public HashMap<String, String> getMHashMap() {
		return mHashMap;
	}

	public void setMHashMap(HashMap<String, String> mHashMap) {
		this.mHashMap = mHashMap;
	}

	
	

}
