/*
 * Keeps one instance, created when the class loads; getUpFaPiaoInfo always returns it, so every
 * caller shares its FPInfo list, which is null until set.
 */
package com.renlator.bookprice.info;

import java.util.ArrayList;

public class UpFaPiaoInfo {
	private static UpFaPiaoInfo upFaPiaoInfo = new UpFaPiaoInfo();
	private ArrayList<FPInfo> fapiaoInfolist = null;

	public static UpFaPiaoInfo getUpFaPiaoInfo() {
		return upFaPiaoInfo;
	}

	public ArrayList<FPInfo> getFapiaoInfolist() {
		return fapiaoInfolist;
	}

	public void setFapiaoInfolist(ArrayList<FPInfo> fapiaoInfolist) {
		this.fapiaoInfolist = fapiaoInfolist;
	}

	
}
