/*
 * Keeps one instance, created when the class loads; getUpShipInfo always returns it, so every
 * caller shares the same ShipInfo list and defNum. defNum starts at -1 and the list at null until
 * set.
 */
package com.renlator.bookprice.info;

import java.util.ArrayList;

public class UpShipInfo {
	private static UpShipInfo upShipInfo = new UpShipInfo();
	private int defNum = -1;
	private ArrayList<ShipInfo> staticShipInfolist = null;

	public static UpShipInfo getUpShipInfo() {
		return upShipInfo;
	}

	public int getDefNum() {
		return defNum;
	}

	public void setDefNum(int defNum) {
		this.defNum = defNum;
	}

	public ArrayList<ShipInfo> getStaticShipInfolist() {
		return staticShipInfolist;
	}

	public void setStaticShipInfolist(ArrayList<ShipInfo> staticShipInfolist) {
		this.staticShipInfolist = staticShipInfolist;
	}

	
}
