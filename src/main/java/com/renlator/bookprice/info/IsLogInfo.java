/*
 * Holds six string values, each null until set, with one getter and setter apiece and no parsing
 * or checks. Values such as iscollectdata stay raw text, so any reading as a flag or number
 * happens in the caller.
 */
package com.renlator.bookprice.info;

public class IsLogInfo {
	private String searchfrom;
	private String iscollectdata;
	private String appversion;
	private String appdownurl;
	private String upgradedesc;
	private String notice;
	
	public String getSearchfrom() {
		return searchfrom;
	}
	public void setSearchfrom(String searchfrom) {
		this.searchfrom = searchfrom;
	}
	public String getIscollectdata() {
		return iscollectdata;
	}
	public void setIscollectdata(String iscollectdata) {
		this.iscollectdata = iscollectdata;
	}
	public String getAppversion() {
		return appversion;
	}
	/**
	 * Comparing versions means the caller must parse this text, since string order differs from
	 * numeric order: "10" sorts before "9".
	 */
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	public String getAppdownurl() {
		return appdownurl;
	}
	public void setAppdownurl(String appdownurl) {
		this.appdownurl = appdownurl;
	}
	public String getUpgradedesc() {
		return upgradedesc;
	}
	public void setUpgradedesc(String upgradedesc) {
		this.upgradedesc = upgradedesc;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	
	
}
