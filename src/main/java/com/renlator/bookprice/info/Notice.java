/*
 * A notice text plus the read-result fields inherited from ReadDataBaseInfo.
 */
package com.renlator.bookprice.info;

public class Notice extends ReadDataBaseInfo {
	private String notice;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
