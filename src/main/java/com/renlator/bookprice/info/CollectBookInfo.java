/*
 * A collected book for the collection screen: a numeric id plus the book's text fields. Unlike
 * BookDetailsInfo, numRaters and average are strings here, and subtitle, author and binding have
 * setters only.
 */
package com.renlator.bookprice.info;

public class CollectBookInfo {
	/**
	 * A numeric id, separate from bookId, which is the book's own text id.
	 */
	private int id;
	private String bookId;
	private String bookName;
	private String subtitle;
	private String author;
	private String translator;
	private String price;
	private String publisher;
	private String bingding;
	private String pubdate;
	private String icoUrl;
	private String isbn13;
	/**
	 * Held as text, so a count such as "120" must be parsed before any arithmetic, and a missing
	 * value stays null rather than 0.
	 */
	private String numRaters;
	private String average;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setBingding(String bingding) {
		this.bingding = bingding;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getIcoUrl() {
		return icoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getIsbn13() {
		return isbn13;
	}

	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}

	public String getNumRaters() {
		return numRaters;
	}

	public void setNumRaters(String numRaters) {
		this.numRaters = numRaters;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}
}
