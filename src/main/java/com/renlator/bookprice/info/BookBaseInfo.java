/*
 * Fields common to every book record: id, name, author, cover image URL, page URL, 13-digit ISBN
 * and summary. BookDetailsInfo and BookInfo add to it, and BookSearchInfo holds lists of it.
 */
package com.renlator.bookprice.info;

public class BookBaseInfo {
	private String bookId;
	private String bookName;
	private String author;
	private String imgurl;
	private String url;
	/**
	 * Kept as the text received; nothing here checks its length or its digits.
	 */
	private String isbn13;
	private String summary;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsbn13() {
		return isbn13;
	}

	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
