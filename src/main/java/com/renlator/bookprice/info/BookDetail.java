/*
 * Pairs one BookDetailsInfo with the read-status and extra-data fields inherited from
 * ReadDataBaseInfo.
 */
package com.renlator.bookprice.info;

public class BookDetail extends ReadDataBaseInfo {
	private BookDetailsInfo bookDetailInfo;

	public BookDetailsInfo getBookDetailInfo() {
		return bookDetailInfo;
	}

	public void setBookDetailInfo(BookDetailsInfo bookDetailInfo) {
		this.bookDetailInfo = bookDetailInfo;
	}	
}
