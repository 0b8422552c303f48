/*
 * One invoice title: a numeric id, the title text and isdefault, a flag kept as a string;
 * BookLogic.getFPInfo returns lists of these.
 */
package com.renlator.bookprice.info;

public class FPInfo {
	private int id;
	private String invoice;
	private String isdefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
