/*
 * Base for result holders. An object whose status is never set reads 0, the code queryStoreup uses
 * for data read; affixData stays null until set.
 */
package com.renlator.bookprice.info;

public class ReadDataBaseInfo {
	private int readReslutType;// 数据读取类型
	private String affixData;//附加信息
	
	
	public int getReadReslutType() {
		return readReslutType;
	}

	public void setReadReslutType(int readReslutType) {
		this.readReslutType = readReslutType;
	}
	
	public String getAffixData() {
		return affixData;
	}

	public void setAffixData(String affixData) {
		this.affixData = affixData;
	}

	


}
