/*
 * Carries a list of IntimityInfo items and a title beside the inherited read-status fields; the
 * list stays null until setIntimity runs.
 */
package com.renlator.bookprice.info;

import java.util.ArrayList;

public class Intimity extends ReadDataBaseInfo {
	private ArrayList<IntimityInfo> intimity;
	
	private String title;

	public ArrayList<IntimityInfo> getIntimity() {
		return intimity;
	}

	public void setIntimity(ArrayList<IntimityInfo> intimity) {
		this.intimity = intimity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

}
