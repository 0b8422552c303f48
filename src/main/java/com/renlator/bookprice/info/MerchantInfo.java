/*
 * One store as the service lists it: id, company, logo URL and path, three detail texts, shipping
 * values and about text. BookLogic.getBuyTypeInfo matches merchantId against a store tag and reads
 * detail0, detail1 and detail2 in that order.
 */
package com.renlator.bookprice.info;

public class MerchantInfo {
	private String merchantId;
	private String company;
	private String logourl;
	private String logoPath;
	private String detail0;
	private String detail1;
	private String detail2;
	/**
	 * shipprice_least, shipprice_fare, company, logoPath and about have only setters, so they
	 * can't be read back through this class.
	 */
	private String shipprice_least;
	private String shipprice_fare;
	private String about;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getDetail0() {
		return detail0;
	}

	public void setDetail0(String detail0) {
		this.detail0 = detail0;
	}

	public String getDetail1() {
		return detail1;
	}

	public void setDetail1(String detail1) {
		this.detail1 = detail1;
	}

	public String getDetail2() {
		return detail2;
	}

	public void setDetail2(String detail2) {
		this.detail2 = detail2;
	}

	public void setShipprice_least(String shipprice_least) {
		this.shipprice_least = shipprice_least;
	}

	public void setShipprice_fare(String shipprice_fare) {
		this.shipprice_fare = shipprice_fare;
	}

	public void setAbout(String about) {
		this.about = about;
	}
}
