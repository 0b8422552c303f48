/*
 * One province, city and domain entry of a store's district list, as parsed by JsonUtils for
 * BookLogic.getAddrInfo.
 */
package com.renlator.bookprice.info;

public class AddrInfo {
	private String province;
	private String city;
	private String domain;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
