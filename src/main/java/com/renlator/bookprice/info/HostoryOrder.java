/*
 * One page of order history: the total order count and the orders read, along with the read-result
 * fields from ReadDataBaseInfo.
 */
package com.renlator.bookprice.info;

import java.util.List;

public class HostoryOrder extends ReadDataBaseInfo {
	private int totalCount;
	private List<HostoryOrderInfo> hostoryOrderInfos;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<HostoryOrderInfo> getHostoryOrderInfos() {
		return hostoryOrderInfos;
	}

	public void setHostoryOrderInfos(List<HostoryOrderInfo> hostoryOrderInfos) {
		this.hostoryOrderInfos = hostoryOrderInfos;
	}

	/**
	 * An inner class that is not static, so each order must be created through an existing
	 * HostoryOrder, as outer.new HostoryOrderInfo(), and it keeps a reference to that object.
	 */
	public class HostoryOrderInfo {
		private String orderid;
		private String bookName;
		private String bookIcoUrl;
		private String state;
		/**
		 * createTime and systemtime are both strings as received; nothing here parses or compares
		 * them.
		 */
		private String createTime;
		private String systemtime;
		/**
		 * An int count of seconds, unlike canremove, which is a string flag.
		 */
		private int removesecond;
		private String canremove;

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getBookName() {
			return bookName;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		public String getBookIcoUrl() {
			return bookIcoUrl;
		}

		public void setBookIcoUrl(String bookIcoUrl) {
			this.bookIcoUrl = bookIcoUrl;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getSystemtime() {
			return systemtime;
		}

		public void setSystemtime(String systemtime) {
			this.systemtime = systemtime;
		}

		public int getRemovesecond() {
			return removesecond;
		}

		public void setRemovesecond(int removesecond) {
			this.removesecond = removesecond;
		}

		public String getCanremove() {
			return canremove;
		}

		public void setCanremove(String canremove) {
			this.canremove = canremove;
		}
	}
}
