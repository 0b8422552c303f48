/*
 * Reads order history and order details from the device order service, cancels orders and submits
 * address and invoice lists. Every request sends the device id kept in shared preferences under
 * "imei", together with the app version from Cache. The uname and pwd arguments of the read
 * methods are not used in the request. Replies are sorted the same way in each read method: null,
 * empty or "[]" gives result type 2, a leading "err" gives type 1, and anything else is parsed as
 * JSON through JsonUtils. Address and invoice lists are serialized by hand into JSON arrays and
 * passed to BookLogic.
 */
package com.renlator.bookprice.logic;

import android.content.Context;
import android.util.Log;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.HistoryOrderDetail;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.info.ShipInfo;
import com.renlator.bookprice.utils.HttpConnector;
import com.renlator.bookprice.utils.JsonUtils;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogic {


	/**
	 * Reads the full history; on success the result type is left as the new HostoryOrder sets it,
	 * and only the order list is filled in.
	 */
	public HostoryOrder getHostoryOrder(String uname, String pwd, Context context) {
		HostoryOrder  hostoryOrder = new HostoryOrder();
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/deviceOrderService" + "?action=read");
		String hostoryOrderStr = hc.readFromServer(conn, "deviceid="+SharedPreferencesUtil.getSharedPreferences(context).getString("imei", "")+"&devicetype=mobile&appversion="+Cache.VERSION);
		
		// The null check must come first, because the "[]" and "err" tests call methods on the
		// reply.
		if(hostoryOrderStr!=null&&!hostoryOrderStr.equals("")){
			if(!hostoryOrderStr.equals("[]")){
				if (hostoryOrderStr.substring(0, 3)
						.equals("err")) {
					hostoryOrder.setReadReslutType(1);
				} else {
					hostoryOrder.setHostoryOrderInfos(JsonUtils.getHostoryOrderList(hostoryOrderStr));
				}

			}else{
				hostoryOrder.setReadReslutType(2);
			}
			
		}else{
			hostoryOrder.setReadReslutType(2);
		}
		
		
		return hostoryOrder;
	}
	
	/**
	 * Paged read: start is sent as given, and the total order count is read from the reply's
	 * "count" field.
	 */
	public HostoryOrder getHostoryOrder(String uname, String pwd, Context context,String start) {
		HostoryOrder  hostoryOrder = new HostoryOrder();
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/deviceOrderService" + "?action=readnew");
		String hostoryOrderStr = hc.readFromServer(conn, "deviceid="+SharedPreferencesUtil.getSharedPreferences(context).getString("imei", "")+"&devicetype=mobile&start="+start+"&appversion="+Cache.VERSION);
		
		if(hostoryOrderStr!=null&&!hostoryOrderStr.equals("")){
			if(!hostoryOrderStr.equals("[]")){
				if (hostoryOrderStr.substring(0, 3)
						.equals("err")) {
					hostoryOrder.setReadReslutType(1);
				} else {
					hostoryOrder.setHostoryOrderInfos(JsonUtils.getHostoryOrderList(hostoryOrderStr));
					// 读取订单总数
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(hostoryOrderStr);
						// A reply without "count" is logged, and the total stays at its default
						// while the list is still kept.
						hostoryOrder.setTotalCount(jsonObj.getInt("count"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			}else{
				hostoryOrder.setReadReslutType(2);
			}
			
		}else{
			hostoryOrder.setReadReslutType(2);
		}
		
		
		return hostoryOrder;
	}
	
	/**
	 * Fetches one order's detail and status by orderid.
	 */
	public HistoryOrderDetail getOrderDetal(String uname, String pwd, Context context,
			String orderid) {
		HistoryOrderDetail hostoryOrderDetail = new HistoryOrderDetail();
		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/deviceOrderService" + "?action=detail_status");
		String orderDetailStr = hc.readFromServer(conn, "deviceid="+SharedPreferencesUtil.getSharedPreferences(context).getString("imei", "")+"&devicetype=mobile&orderid="+orderid+"&appversion="+Cache.VERSION);
		
		if(orderDetailStr!=null&&!orderDetailStr.equals("")){
			if(!orderDetailStr.equals("[]")){
				if (orderDetailStr.substring(0, 3)
						.equals("err")) {
					hostoryOrderDetail.setReadReslutType(1);
				} else {
					// On success the object is replaced with the one JsonUtils builds, so its
					// result type is whatever that object carries.
					hostoryOrderDetail = JsonUtils.getHostoryOrderDetail(orderDetailStr);
				}

			}else{
				hostoryOrderDetail.setReadReslutType(2);
			}
			
		}else{
			hostoryOrderDetail.setReadReslutType(2);
		}
		
		
		return hostoryOrderDetail;
	}
	
	/**
	 * Returns the raw server reply unchanged, so callers must interpret it themselves.
	 */
	public String cancelOrder(String orderId, Context context) {

		HttpConnector hc = new HttpConnector();
		HttpURLConnection conn = hc.connectServer("http://www.bookservice.example:5101/book/service/deviceOrderService" + "?action=remove");
		return hc.readFromServer(conn, "deviceid="+SharedPreferencesUtil.getSharedPreferences(context).getString("imei", "")+"&devicetype=mobile&orderid="+orderId+"&appversion="+Cache.VERSION);
	}

	/**
	 * 提交地址信息
	 * 
	 * @param defNum
	 *            默认地址的序号
	 * @param shipInfos
	 *            需要保存的地址
	 * @param email
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return
	 * 			   服务器返回结果
	 */
	public String upShipInfo(int defNum, List<ShipInfo> shipInfos,
			String email, String pwd,Context context) {

		// The list is serialized first, marking one entry as the default, then submitted through
		// BookLogic together with the credentials.
		BookLogic bookLogic = new BookLogic();
		return bookLogic.getSubmitShipInfoResult(email, pwd,
				genJson(defNum, shipInfos),context); //提交地址信息

	}
	
	public String upFPInfo(List<FPInfo> fPInfos,
			String email, String pwd,Context context) {

		BookLogic bookLogic = new BookLogic();
		return bookLogic.getSubmitFPInfoResult(email, pwd,
				genJson(fPInfos),context); //提交发票信息

	}
	
	// 将多条发票信息转成JSON
	private String genJson(List<FPInfo> fPInfos) {
		
		// Builds a JSON array by joining single objects with commas; an empty list gives "[]".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < fPInfos.size(); i++) {
			FPInfo fpInfo = fPInfos.get(i);
			String str = genSingleJSON(fpInfo);
			if (i == 0) {
				sb.append(str);
			} else {
				sb.append("," + str);
			}
		}
		sb.append("]");

		Log.d("......add json", sb.toString());
		return sb.toString();
	}
	
	// 将每个发票信息单条转成JSON
		private String genSingleJSON(FPInfo fpInfo) {
			// Each invoice becomes an object with only the invoice and isdefault keys; key order
			// follows HashMap iteration.
			Map invoiceMap = new HashMap<String, String>();
			invoiceMap.put("invoice", fpInfo.getInvoice());
			invoiceMap.put("isdefault", fpInfo.getIsdefault());

			JSONObject jobj = new JSONObject(invoiceMap);
			return jobj.toString();
		}

	

	// 将多条地址信息转成JSON
	private String genJson(int defNum, List<ShipInfo> shipInfos) {
		// The ship entries are changed in place: entry defNum gets isdefault "y" and every other
		// entry "n". With defNum 1 and three entries that gives n, y, n; a defNum out of range
		// leaves all of them "n".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < shipInfos.size(); i++) {
			ShipInfo shipInfo = shipInfos.get(i);
			if (i == defNum) {
				shipInfo.setIsdefault("y");
			} else {
				shipInfo.setIsdefault("n");
			}
			String str = genSingleJSON(shipInfo);
			if (i == 0) {
				sb.append(str);
			} else {
				sb.append("," + str);
			}
		}
		sb.append("]");

		Log.d("......add json", sb.toString());
		return sb.toString();
	}

	// 将每个地址信息单条转成JSON
	private String genSingleJSON(ShipInfo shipInfo) {
		// Every field of the address is sent under a fixed key, including one district code for
		// each store; the object's key order is not fixed.
		Map<String, String> shipinfomap = new HashMap<String, String>();
		shipinfomap.put("ship_man", shipInfo.getMan());
		shipinfomap.put("ship_mobile", shipInfo.getMobile());
		shipinfomap.put("ship_zip", shipInfo.getZip());
		shipinfomap.put("ship_address", shipInfo.getAddress());
		shipinfomap.put("district_dangdang", shipInfo.getDistrictDangdang());
		shipinfomap.put("district_amazon", shipInfo.getDistrictAmazon());
		shipinfomap.put("district_360buy", shipInfo.getDistrict360buy());
		shipinfomap.put("ship_tel", shipInfo.getTel());
		shipinfomap.put("isdefault", shipInfo.getIsdefault());

		JSONObject jobj = new JSONObject(shipinfomap);
		return jobj.toString();
	}


	public List<ShipInfo> queryAllship() {
		return null;
	}
}
