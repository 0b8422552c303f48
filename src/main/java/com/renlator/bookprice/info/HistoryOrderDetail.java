/*
 * Gathers one history order's data: the order, its delivery details, order number, service
 * hotline, logistics text, book detail, count, prices and a read-status code. Unlike classes
 * extending ReadDataBaseInfo, it keeps its own readReslutType field. Fields without a private
 * modifier are package-private, so other classes in this package can read or change them directly.
 */
package com.renlator.bookprice.info;

public class HistoryOrderDetail {
	HostoryOrder order = null;
	DeliverGoodsInfo deliverGoodsInfo = null;
	/**
	 * hostoryOrder only serves as the outer instance for historyOrderInfo and has no accessor. So
	 * historyOrderInfo is non-null from construction, while order starts null.
	 */
	HostoryOrder hostoryOrder = new HostoryOrder();
	HostoryOrder.HostoryOrderInfo historyOrderInfo = hostoryOrder.new HostoryOrderInfo();
	String orderNo = null;// 订单号
	String hotLine = null;// 商家服务热线
	String wuliuInfos = null;
	BookDetailsInfo bookDetailInfo = null;
	/**
	 * count, shipprice and totalprice start at 0; the class never derives totalprice from the
	 * others, so callers set each value.
	 */
	int count = 0;
	float shipprice = 0;
	float totalprice = 0;
	private int readReslutType;

	public HostoryOrder.HostoryOrderInfo getHistoryOrderInfo() {
		return historyOrderInfo;
	}

	public void setHistoryOrderInfo(
			HostoryOrder.HostoryOrderInfo historyOrderInfo) {
		this.historyOrderInfo = historyOrderInfo;
	}

	public float getShipprice() {
		return shipprice;
	}

	public void setShipprice(float shipprice) {
		this.shipprice = shipprice;
	}

	public float getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public BookDetailsInfo getBookDetailInfo() {
		return bookDetailInfo;
	}

	public void setBookDetailInfo(BookDetailsInfo bookDetailInfo) {
		this.bookDetailInfo = bookDetailInfo;
	}

	public String getWuliuInfos() {
		return wuliuInfos;
	}

	public void setWuliuInfos(String wuliuInfos) {
		this.wuliuInfos = wuliuInfos;
	}

	public String getHotLine() {
		return hotLine;
	}

	public void setHotLine(String hotLine) {
		this.hotLine = hotLine;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public DeliverGoodsInfo getDeliverGoodsInfo() {
		return deliverGoodsInfo;
	}

	public void setDeliverGoodsInfo(DeliverGoodsInfo deliverGoodsInfo) {
		this.deliverGoodsInfo = deliverGoodsInfo;
	}

	public int getReadReslutType() {
		return readReslutType;
	}

	public void setReadReslutType(int readReslutType) {
		this.readReslutType = readReslutType;
	}

	public HostoryOrder getOrder() {
		return order;
	}

	public void setOrder(HostoryOrder order) {
		this.order = order;
	}

}
