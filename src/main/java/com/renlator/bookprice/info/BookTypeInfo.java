/*
 * One ranking group: its id, name and book count, which MainActivity passes on as the typeId,
 * typeName and num extras when the group is tapped.
 */
package com.renlator.bookprice.info;

public class BookTypeInfo {
	private String typeid;
	private String typeName;
	private int bookcount;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getBookcount() {
		return bookcount;
	}

	public void setBookcount(int bookcount) {
		this.bookcount = bookcount;
	}
}
