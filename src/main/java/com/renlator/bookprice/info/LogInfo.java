/*
 * One stored click log: the row id, the key, and logtime, the time text that LogUtils.log writes
 * as yyyy-MM-dd HH:mm:ss.
 */
package com.renlator.bookprice.info;

public class LogInfo {
	private int id;
	private String key;
	private String logtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
}
