/*
 * Full details of one book on top of the base record: subtitle, translator, author introduction,
 * binding, pages, price, publisher, publication date and rating. Here the rating is typed, average
 * as a float and numRaters as an int, while CollectBookInfo keeps the same values as strings, so
 * copying between them needs a conversion.
 */
package com.renlator.bookprice.info;

public class BookDetailsInfo extends BookBaseInfo {
	private String subTitle;
	private String translator;
	private String authorIntro;
	private String bingding;
	/**
	 * Pages and price stay as the strings received and are not parsed.
	 */
	private String pages;
	private String price;
	private String publisher;
	private String pubdate;
	private float average;
	private int numRaters;

	/**
	 * This class declares only a getter for subTitle.
	 */
	public String getSubTitle() {
		return subTitle;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getAuthorIntro() {
		return authorIntro;
	}

	public void setAuthorIntro(String authorIntro) {
		this.authorIntro = authorIntro;
	}

	public String getBingding() {
		return bingding;
	}

	public void setBingding(String bingding) {
		this.bingding = bingding;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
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

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public int getNumRaters() {
		return numRaters;
	}

	public void setNumRaters(int numRaters) {
		this.numRaters = numRaters;
	}
}
