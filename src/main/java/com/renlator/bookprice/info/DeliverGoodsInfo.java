/*
 * The recipient of a delivery: name, mobile number, address and district, all as text. district
 * has only a setter, so it can be stored but not read back through this class.
 */
package com.renlator.bookprice.info;

public class DeliverGoodsInfo {
	private String userName;
	private String mobile;
	private String address;
	private String district;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
