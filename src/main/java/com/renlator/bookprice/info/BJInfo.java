/*
 * Holds three string values set and read through plain getters and setters, with no checks; each
 * stays null until set.
 */
package com.renlator.bookprice.info;

public class BJInfo {
	private String dangdang;
	private String amazon;
	private String jd;
	
	public String getDangdang() {
		return dangdang;
	}
	public void setDangdang(String dangdang) {
		this.dangdang = dangdang;
	}
	public String getAmazon() {
		return amazon;
	}
	public void setAmazon(String amazon) {
		this.amazon = amazon;
	}
	public String getJd() {
		return jd;
	}
	public void setJd(String jd) {
		this.jd = jd;
	}

	
	

	
}
