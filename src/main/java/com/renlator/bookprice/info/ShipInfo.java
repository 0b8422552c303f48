/*
 * A delivery address with contact details, one district value per store, a default flag and an
 * invoice title, all as text except the numeric id. BookLogic.getShipInfo reads lists of these,
 * and insertShip copies each one into the local address table.
 */
package com.renlator.bookprice.info;

public class ShipInfo {
	private int id;
	private String man;
	private String mobile;
	private String tel;
	private String zip;
	private String address;
	/**
	 * Each store has its own district value; insertShip writes the three of them to three separate
	 * area columns.
	 */
	private String districtDangdang;
	private String districtAmazon;
	private String district360buy;
	/**
	 * A string flag, copied unchanged into the isdefault column.
	 */
	private String isdefault;
	/**
	 * insertShip doesn't copy this field or the id.
	 */
	private String invoice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMan() {
		return man;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrictDangdang() {
		return districtDangdang;
	}

	public void setDistrictDangdang(String districtDangdang) {
		this.districtDangdang = districtDangdang;
	}

	public String getDistrictAmazon() {
		return districtAmazon;
	}

	public void setDistrictAmazon(String districtAmazon) {
		this.districtAmazon = districtAmazon;
	}

	public String getDistrict360buy() {
		return district360buy;
	}

	public void setDistrict360buy(String district360buy) {
		this.district360buy = district360buy;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
}
