/*
 * End-to-end tests of buying a book. A store detail screen leads to the order screen; address,
 * invoice and delivery time are picked on child screens, and the order is submitted to the stub
 * service; order history is then paged, cancelled, refreshed and opened. Every test first calls
 * newDevice, so what it creates on the shared server sits under a fresh device id and counts start
 * at zero. A child screen is started from the intent its parent queued, and giveBack passes the
 * child's result to the parent the way the framework would on a device. Outcomes are checked on
 * screen and again by reading back through OrderLogic, BookLogic or a raw service request.
 */
package com.renlator.bookprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.activity.BookPriceDetailaActivity;
import com.renlator.bookprice.activity.HistoryOrderActivity;
import com.renlator.bookprice.activity.HistoryOrderDetalActivity;
import com.renlator.bookprice.activity.OrderActivity;
import com.renlator.bookprice.activity.OrderDeliverAddrActivity;
import com.renlator.bookprice.activity.OrderDeliverAddrAddActivity;
import com.renlator.bookprice.activity.OrderDeliverAddrSelectActivity;
import com.renlator.bookprice.activity.OrderDeliverFapiaoActivity;
import com.renlator.bookprice.activity.OrderDeliverFapiaoAddActivity;
import com.renlator.bookprice.activity.OrderDeliverTimeActivity;
import com.renlator.bookprice.activity.OrderMsgActivity;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.HistoryOrderDetail;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.info.ShipInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.OrderLogic;
import com.renlator.bookprice.utils.HttpConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Store detail, order with its pickers, order history. */
public class OrderTest extends AppTestBase {
	private static final String COVER = "http://www.bookservice.example:5101/covers/9787265297727.png";

	/** A device of its own on the shared server. */
	private String newDevice() {
		// A random UUID makes the id unique across tests and runs, replacing the per-class id
		// device() stored; preferences and Cache.imei are kept equal.
		Cache.imei = "order-" + UUID.randomUUID();
		app.getSharedPreferences("bookprice", 0).edit().putString("imei", Cache.imei).commit();
		return Cache.imei;
	}

	private void store(String table, String... pairs) {
		ContentValues row = new ContentValues();
		// Arguments alternate column name and value; an odd count throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		// Writes straight into the local database, so the screens find the row when they start and
		// do not ask the service for a list.
		new DatabaseHelper(app).insert(table, null, row);
	}

	/** The extras BookDetailsActivity.BuyOnClickListener sends for "Java编程入门". */
	private BookPriceDetailaActivity storeDetail(String tag, String price, String... types) {
		Intent i = intent(BookPriceDetailaActivity.class).putExtra("tag", tag).putExtra("bookName", "Java编程入门")
				.putExtra("bookAuthor", "周文涛").putExtra("bookPrice", "45.00").putExtra("price", price)
				.putExtra("url", COVER).putExtra("isbn", "9787265297727");
		// Needs at least three entries in types, sent as extras buy_type_1 to buy_type_3.
		for (int n = 0; n < 3; n++) {
			i.putExtra("buy_type_" + (n + 1), types[n]);
		}
		return start(BookPriceDetailaActivity.class, i);
	}

	private static int logo(Activity a) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the logo can
		// be compared with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(R.id.shop_ico)).getDrawable()).getCreatedFromResId();
	}

	/** What 立即购买 sends to OrderActivity. */
	private Intent orderIntent(String tag, String price) {
		return intent(OrderActivity.class).putExtra("companyIntfService", tag).putExtra("book", "Java编程入门")
				.putExtra("price", price).putExtra("url", COVER).putExtra("isbn", "9787265297727");
	}

	private static IntentForResult clickForResult(Activity a, int id) {
		click(a, id);
		// The click must come first; the request it queued, with its request code, is consumed
		// here.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void giveBack(Activity parent, IntentForResult request, Activity child) {
		// A child that never called finish() has no result to hand back, so the test stops here
		// instead of passing on an empty result.
		assertTrue(child.isFinishing());
		// receiveResult looks up the request code the parent used for this intent and calls the
		// parent's onActivityResult with the child's code and data.
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Runs work that onActivityResult posted, so the caller can assert on the updated parent
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a list as the user sees it, scrolled into view. */
	private static View row(ListView list, int position) {
		// A ListView only has child views for visible positions; setSelection scrolls an
		// off-screen position into view first.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts visible children, so the position is offset by the first visible one;
		// position 20 with row 15 at the top is child 5.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static int count(ListView list) {
		// The "next page" footer is counted by the adapter, so it is subtracted to count data
		// rows; before an adapter is set the count is 0, so waitFor can poll from the start.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}


	/** The texts of these views, joined by "|". */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : "|").append(text(a, id));
		}
		return sb.toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The order text OrderActivity.genorderinfo builds. */
	static String orderText(String name) {
		// Two copies at 33.80 with shipping 0.00 give the total 67.6, the same figures the order
		// screen shows for two copies.
		return "{shipinfo:{\"ship_man\":\"王小明\",\"ship_mobile\":\"13800000001\",\"ship_zip\":\"100080\","
				+ "\"ship_address\":\"学院路12号3单元401\",\"ship_district\":\"北京/北京市/海淀区\",\"invoice\":\"\","
				+ "\"shipdate\":\"时间不限\",\"ship_tel\":\"\"},bookinfo:[{\"tag\":\"dangdang\",\"name\":\"" + name
				+ "\",\"isbn\":\"9787265297727\",\"url\":\"" + COVER + "\",\"price\":\"33.80\",\"count\":\"2\"}],"
				+ "amount:{\"bookcount\":\"2\",\"bookprice\":\"33.80\",\"shipprice\":\"0.00\",\"total\":\"67.6\"}}";
	}

	@Test
	public void storeDetailShowsTheStoreAndBuysIntoTheOrder() throws Exception {
		newDevice();
		// The three delivery types are passed in as extras and come back on screen unchanged; the
		// fare and about text depend on the tag alone.
		BookPriceDetailaActivity d = storeDetail("dangdang", "￥33.80", "普通快递送货上门", "加急快递送货上门", "邮局平邮");
		assertEquals("Java编程入门|周文涛(作者)|￥45.00|当当网商家信息|￥33.80", texts(d, R.id.price_book_name,
				R.id.price_book_author, R.id.price_book_price, R.id.shopinfo_title, R.id.shopinfo_price));
		assertEquals(R.drawable.dangdang, logo(d));
		assertEquals("普通快递送货上门|加急快递送货上门|邮局平邮|￥5.00|关于当当网", texts(d, R.id.buy_type_1, R.id.buy_type_2,
				R.id.buy_type_3, R.id.traffic_price, R.id.shopinfo_about));
		assertEquals("当当网是一家综合性网上商城，图书品种齐全。\n支持货到付款，满49元免运费。\n客服电话：400-100-0001\n",
				text(d, R.id.comp_content));

		click(d, R.id.liji_buy);
		Intent order = nextStarted(d);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		Bundle sent = orderIntent("dangdang", "￥33.80").getExtras();
		// Equal sizes plus the per-key check mean the buy button sends exactly the extras
		// orderIntent builds, no more.
		assertEquals(sent.size(), order.getExtras().size());
		for (String key : sent.keySet()) {
			assertEquals(key, sent.get(key), order.getExtras().get(key));
		}
		// The detail screen finishes itself after starting the order.
		assertTrue(d.isFinishing());

		// the other stores: their own name, logo, fare and about text
		BookPriceDetailaActivity jd = storeDetail("360buy", "￥34.50", "京东快递送货上门", "上门自提", "第三方快递");
		assertEquals("京东商城商家信息|￥6.00", texts(jd, R.id.shopinfo_title, R.id.traffic_price));
		assertEquals(R.drawable.jingdong, logo(jd));
		assertTrue(text(jd, R.id.comp_content).startsWith("京东商城是一家网上购物商城"));
		BookPriceDetailaActivity amazon = storeDetail("amazon", "￥35.10", "普通快递送货上门", "特快送货", "邮政挂号");
		assertEquals("卓越亚马逊商家信息", text(amazon, R.id.shopinfo_title));
		assertEquals(R.drawable.joyo, logo(amazon));
	}

	@Test
	public void orderTakesAddressInvoiceAndTimeAndIsPlaced() throws Exception {
		newDevice();
		final OrderActivity order = start(OrderActivity.class, orderIntent("dangdang", "￥33.80"));
		assertEquals("当当", text(order, R.id.shop_title_content));
		// one copy is under the ￥49.00 threshold, so the ￥5.00 fare is added; two are over it
		waitFor(() -> "￥5.00|￥38.8".equals(texts(order, R.id.travel_title_content, R.id.totalprice_title_content)));
		type(order, R.id.number_title_content, "2");
		// Checked right after typing with no wait, so the screen recomputes on the text change: 2
		// × 33.80 = 67.6, over the threshold, so the fare drops to 0.00.
		assertEquals("￥0.00|￥67.6", texts(order, R.id.travel_title_content, R.id.totalprice_title_content));

		click(order, R.id.get_order_tv);
		// Submitting checks the address first; the toasts below show the checks run address, then
		// invoice header once invoicing is on, then delivery time.
		assertEquals("请选择送货地址", toast());
		// no address stored yet: the list comes from the service
		IntentForResult addrReq = clickForResult(order, R.id.relative_deliver_addr);
		OrderDeliverAddrActivity addrs = start(OrderDeliverAddrActivity.class, addrReq.intent);
		final ListView addrList = (ListView) addrs.findViewById(R.id.addr_list);
		// The service answers with one address for a fresh device; the wait covers that background
		// load.
		waitFor(() -> count(addrList) == 1);
		row(addrList, 0).performClick();
		giveBack(order, addrReq, addrs);
		assertEquals("王小明|学院路12号3单元401|北京/北京市/海淀区|13800000001",
				texts(order, R.id.addr_user_name1, R.id.addr_dwelling_place1, R.id.addr_city, R.id.addr_tel1));

		click(order, R.id.get_order_tv);
		assertEquals("请选择送货时间", toast());
		// Turning invoicing on makes the invoice header required, so the next submit asks for it
		// before the time.
		click(order, R.id.open_fp_ico);
		click(order, R.id.get_order_tv);
		assertEquals("请选择发票抬头", toast());
		IntentForResult fpReq = clickForResult(order, R.id.relative_fp_header);
		OrderDeliverFapiaoActivity fps = start(OrderDeliverFapiaoActivity.class, fpReq.intent);
		final ListView fpList = (ListView) fps.findViewById(R.id.fp_list);
		// A fresh device also gets one invoice entry from the service.
		waitFor(() -> count(fpList) == 1);
		row(fpList, 0).performClick();
		giveBack(order, fpReq, fps);
		assertEquals("个人", text(order, R.id.fp_header_title));

		click(order, R.id.get_order_tv);
		assertEquals("请选择送货时间", toast());
		IntentForResult timeReq = clickForResult(order, R.id.relative_time);
		OrderDeliverTimeActivity time = start(OrderDeliverTimeActivity.class, timeReq.intent);
		click(time, R.id.deliver_holiday);
		giveBack(order, timeReq, time);
		assertEquals("周六日及公众假日", text(order, R.id.deliver_time_type));

		click(order, R.id.get_order_tv);
		// The submit runs in the background and the screen finishes only after the service accepts
		// it.
		waitFor(() -> order.isFinishing());
		assertEquals("下单成功！", toast());
		Intent msg = nextStarted(order);
		assertEquals(OrderMsgActivity.class.getName(), msg.getComponent().getClassName());
		OrderMsgActivity done = start(OrderMsgActivity.class, msg);
		click(done, R.id.order_hostory_bg);
		assertEquals(HistoryOrderActivity.class.getName(), nextStarted(done).getComponent().getClassName());

		// the service holds the order as it was made on the screens
		HostoryOrder orders = new OrderLogic().getHostoryOrder("", "", app, "0");
		assertEquals(1, orders.getTotalCount());
		HostoryOrder.HostoryOrderInfo placed = orders.getHostoryOrderInfos().get(0);
		assertEquals("Java编程入门", placed.getBookName());
		HistoryOrderDetail detail = new OrderLogic().getOrderDetal("", "", app, placed.getOrderid());
		// The stored detail matches the screen: 2 copies, shipping 0.0 and total 67.6.
		assertEquals("王小明 学院路12号3单元401 2 0.0 67.6", detail.getDeliverGoodsInfo().getUserName() + " "
				+ detail.getDeliverGoodsInfo().getAddress() + " " + detail.getCount() + " " + detail.getShipprice() + " "
				+ detail.getTotalprice());
		assertTrue(detail.getWuliuInfos().contains("送货时间：周六日及公众假日"));
	}

	@Test
	public void addressesAreCheckedPickedModifiedAddedAndUploaded() throws Exception {
		newDevice();
		// a stored address is listed as it is, without asking the service
		store(DatabaseHelper.ADDRESS_TABLE_NAME, "name", "李四", "address", "人民路1号", "zuoyueArea", "上海/上海市/黄浦区",
				"mobile", "13900000002", "isdefault", "y");
		final OrderDeliverAddrActivity addrs = start(OrderDeliverAddrActivity.class,
				intent(OrderDeliverAddrActivity.class).putExtra("companyIntfService", "dangdang"));
		final ListView list = (ListView) addrs.findViewById(R.id.addr_list);
		waitFor(() -> count(list) == 1);
		assertEquals("李四", rowText(list, 0, R.id.addr_user_name));
		// it has no Dangdang district, so it can't be picked for a Dangdang order
		row(list, 0).performClick();
		// A row lacking the district of the order's store is refused with a toast, and the list
		// screen stays open.
		assertEquals("未设置当当网的送货地址，请维护", toast());
		assertFalse(addrs.isFinishing());

		// modify it: the Dangdang district is required, and is picked province -> city -> district
		row(list, 0).findViewById(R.id.item_edit).performClick();
		IntentForResult editReq = shadowOf(addrs).getNextStartedActivityForResult();
		OrderDeliverAddrAddActivity edit = start(OrderDeliverAddrAddActivity.class, editReq.intent);
		assertEquals("李四", text(edit, R.id.add_addr_name_et));
		assertEquals("上海/上海市/黄浦区", text(edit, R.id.amazon_deliver_added_addr));
		click(edit, R.id.finish_addr);
		// Saving is blocked until the dangdang district is picked, even though the other district
		// is filled in.
		assertEquals("当当网省市区必选", toast());
		pickDistrict(edit, "广东", "深圳市", "福田区");
		assertEquals("广东/深圳市/福田区", text(edit, R.id.dangdang_deliver_added_addr));
		click(edit, R.id.finish_addr);
		giveBack(addrs, editReq, edit);
		// Editing replaces the row rather than adding one, so the count stays 1.
		assertEquals(1, count(list));
		assertEquals("广东/深圳市/福田区", rowText(list, 0, R.id.dangdang_addr_city));

		// add one: each required field in turn
		IntentForResult addReq = clickForResult(addrs, R.id.relative_add_addr);
		OrderDeliverAddrAddActivity add = start(OrderDeliverAddrAddActivity.class, addReq.intent);
		String[][] steps = { { "姓名不能为空", "赵六" }, { "街道地址不能为空", "中山路8号" }, { "手机号码不能为空", "13700000003" } };
		int[] fields = { R.id.add_addr_name_et, R.id.add_addr_addr_et, R.id.add_addr_phone_et };
		// Each save attempt reports the first empty field; typing it moves the check on to the
		// next, in the order name, street, mobile, then district.
		for (int i = 0; i < 3; i++) {
			click(add, R.id.finish_addr);
			assertEquals(steps[i][0], toast());
			type(add, fields[i], steps[i][1]);
		}
		click(add, R.id.finish_addr);
		assertEquals("当当网省市区必选", toast());
		pickDistrict(add, "北京", "北京市", "东城区");
		click(add, R.id.finish_addr);
		giveBack(addrs, addReq, add);
		assertEquals(2, count(list));
		assertEquals("赵六", rowText(list, 1, R.id.addr_user_name));

		// picking one returns it, and uploads the changed list for this device under the progress dialog
		row(list, 1).performClick();
		// Picking a row shows the progress dialog at once; it is dismissed and the screen finishes
		// when the upload is done.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> addrs.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity.RESULT_OK, shadowOf(addrs).getResultCode());
		Intent picked = shadowOf(addrs).getResultIntent();
		assertEquals("赵六 北京/北京市/东城区", picked.getStringExtra("man") + " " + picked.getStringExtra("district"));
		List<String> uploaded = new ArrayList<String>();
		// The list is read back from the service under the current device id.
		for (ShipInfo s : new BookLogic().getShipInfo(app, "read", "", "")) {
			uploaded.add(s.getMan() + " " + s.getDistrictDangdang() + " " + s.getDistrictAmazon());
		}
		// The added address has no zuoyueArea district, hence the trailing space in its entry.
		assertEquals("[李四 广东/深圳市/福田区 上海/上海市/黄浦区, 赵六 北京/北京市/东城区 ]", uploaded.toString());
	}

	/** Taps the Dangdang district row, then province, city and district, and hands the choice back. */
	private void pickDistrict(Activity form, String... names) throws Exception {
		IntentForResult req = clickForResult(form, R.id.dangdang_relative_add_pcd);
		OrderDeliverAddrSelectActivity select = start(OrderDeliverAddrSelectActivity.class, req.intent);
		final ListView lv = (ListView) select.findViewById(R.id.lv);
		// The province list loads in the background; the same ListView is refilled for city and
		// district.
		waitFor(() -> count(lv) > 0);
		String[] titles = { "请选择省份", "请选择城市", "请选择区县" };
		for (int level = 0; level < 3; level++) {
			assertEquals(titles[level], text(select, R.id.select_add_title));
			int at = 0;
			// Linear search for the row with this name; a name not in the list runs past the last
			// row and ends in an exception.
			while (!names[level].equals(rowText(lv, at, R.id.district))) {
				at++;
			}
			// performItemClick goes through the list's item listener, which refills the list with
			// the next level or, after the district, finishes with the choice.
			lv.performItemClick(row(lv, at), at, at);
		}
		// The result says which store's district was picked.
		assertEquals("dangdang", shadowOf(select).getResultIntent().getStringExtra("shop"));
		giveBack(form, req, select);
	}

	@Test
	public void invoicesAreAddedModifiedPickedAndUploaded() throws Exception {
		newDevice();
		OrderDeliverFapiaoActivity fps = start(OrderDeliverFapiaoActivity.class, intent(OrderDeliverFapiaoActivity.class));
		final ListView list = (ListView) fps.findViewById(R.id.fp_list);
		// A fresh device starts with one invoice from the service.
		waitFor(() -> count(list) == 1);

		IntentForResult addReq = clickForResult(fps, R.id.relative_add_fapiao);
		OrderDeliverFapiaoAddActivity add = start(OrderDeliverFapiaoAddActivity.class, addReq.intent);
		type(add, R.id.add_fapiao_name_et, "星光公司");
		click(add, R.id.finish_addr);
		giveBack(fps, addReq, add);
		// The new header is added as a second row.
		assertEquals(2, count(list));

		row(list, 0).findViewById(R.id.item_edit).performClick();
		IntentForResult editReq = shadowOf(fps).getNextStartedActivityForResult();
		OrderDeliverFapiaoAddActivity edit = start(OrderDeliverFapiaoAddActivity.class, editReq.intent);
		assertEquals("个人", text(edit, R.id.add_fapiao_name_et));
		type(edit, R.id.add_fapiao_name_et, "个人（张三）");
		click(edit, R.id.finish_addr);
		giveBack(fps, editReq, edit);
		// The edit replaces the text of the first row in place.
		assertEquals("个人（张三）", rowText(list, 0, R.id.fp_content));
		assertEquals("星光公司", rowText(list, 1, R.id.fp_content));

		row(list, 1).performClick();
		// Picking finishes the screen at once, without a progress dialog; the upload runs
		// afterwards.
		assertTrue(fps.isFinishing());
		assertEquals("星光公司", shadowOf(fps).getResultIntent().getStringExtra("invoice"));
		// The upload runs in the background, so the service is polled until both headers arrive in
		// list order.
		waitFor(() -> {
			List<String> uploaded = new ArrayList<String>();
			for (FPInfo f : new BookLogic().getFPInfo(app, "read_invoice", "", "")) {
				uploaded.add(f.getInvoice());
			}
			return "[个人（张三）, 星光公司]".equals(uploaded.toString());
		});
	}

	/** An order screen for 360buy with the one stored address filled in and a time picked. */
	private OrderActivity readyOrder() throws Exception {
		final OrderActivity order = start(OrderActivity.class, orderIntent("360buy", "￥34.50"));
		// Waits until the single stored address is filled in and the fare is shown, which also
		// shows the price load has finished.
		waitFor(() -> "王小明".equals(text(order, R.id.addr_user_name1)) && !"".equals(text(order, R.id.travel_title_content)));
		// Feeds the time screen's result directly instead of opening that screen; the request is
		// still taken from the click so receiveResult can match it.
		shadowOf(order).receiveResult(clickForResult(order, R.id.relative_time).intent, Activity.RESULT_OK,
				new Intent().putExtra("time", OrderDeliverTimeActivity.Deliver_AnyTime_Int));
		assertEquals("时间不限", text(order, R.id.deliver_time_type));
		return order;
	}

	@Test
	public void storedChoicesAreUsedAndFailedSubmitsSayWhyAndCanBeRetried() throws Exception {
		newDevice();
		// exactly one stored address and invoice: the order screen fills them in by itself
		store(DatabaseHelper.ADDRESS_TABLE_NAME, "name", "王小明", "address", "学院路12号3单元401",
				"dangdangArea", "北京/北京市/海淀区", "jingdongArea", "北京/北京市/朝阳区", "mobile", "13800000001");
		store(DatabaseHelper.INVOICE_TABLE_NAME, "invoice", "星光公司", "isdefault", "y");
		final OrderActivity order = readyOrder();
		// The address shows the jingdongArea district for a 360buy order; 34.50 + 6.00 fare =
		// 40.5.
		assertEquals("京东|北京/北京市/朝阳区|￥6.00|￥40.5", texts(order, R.id.shop_title_content, R.id.addr_city,
				R.id.travel_title_content, R.id.totalprice_title_content));
		click(order, R.id.open_fp_ico);
		// With exactly one stored invoice, turning invoicing on fills it in.
		waitFor(() -> "星光公司".equals(text(order, R.id.fp_header_title)));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the screen refuses to submit, shows a toast and keeps the button
		// enabled for a retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(order, R.id.get_order_tv);
		waitFor(() -> "没有网络，请检查网络连接".equals(toast()));
		assertTrue(order.findViewById(R.id.get_order_tv).isEnabled());
		// Restores the network so the next submissions reach the service.
		shadowOf(cm).setActiveNetworkInfo(network);

		// no copies: the service turns the order down
		OrderActivity none = readyOrder();
		type(none, R.id.number_title_content, "0");
		click(none, R.id.get_order_tv);
		waitFor(() -> "下单失败！请检测数据是否完全录入。".equals(toast()));
		assertTrue(none.findViewById(R.id.get_order_tv).isEnabled());
		assertFalse(none.isFinishing());
		// A refused order is not stored, so the device still has no orders.
		assertEquals(0, new OrderLogic().getHostoryOrder("", "", app, "0").getTotalCount());
		// corrected, the same screen submits again and the order is placed
		type(none, R.id.number_title_content, "1");
		click(none, R.id.get_order_tv);
		waitFor(() -> none.isFinishing());
		assertEquals("下单成功！", toast());
		assertEquals(OrderMsgActivity.class.getName(), nextStarted(none).getComponent().getClassName());
		HostoryOrder placed = new OrderLogic().getHostoryOrder("", "", app, "0");
		assertEquals(1, placed.getTotalCount());
		// the stored address also holds a Dangdang district; the 360buy order carries the 360buy one
		HttpConnector hc = new HttpConnector();
		// A raw request returns the order's full detail JSON, including the district actually
		// sent.
		String detail = hc.readFromServer(hc.connectServer(
				"http://www.bookservice.example:5101/book/service/deviceOrderService?action=detail_status"),
				"deviceid=" + Cache.imei + "&orderid=" + placed.getHostoryOrderInfos().get(0).getOrderid());
		assertEquals("北京/北京市/朝阳区", new JSONObject(detail).getString("shipdistrict"));
	}

	private static void nextPage(ListView list) {
		// The footer is the adapter's last position; building it with a null convertView gives a
		// fresh view whose click handler is live.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView next = (TextView) footer.findViewById(R.id.nextpage_tv);
		assertEquals("下一页", next.getText().toString());
		assertTrue(next.isEnabled());
		next.performClick();
		// no second load while this one runs
		assertFalse(next.isEnabled());
	}

	@Test
	public void historyPagesCancelsRefreshesAndOpensDetail() throws Exception {
		String device = newDevice();
		// 21 orders so the history has a second page; the last one, index 20, is the newest and
		// carries the book name.
		for (int i = 0; i < 21; i++) {
			String result = new BookLogic().getSubmitOrderResult("", "", "mobile", device, "13800000001",
					orderText(i == 20 ? "Java编程入门" : "旧书" + i));
			assertEquals("su", result.trim());
		}
		HistoryOrderActivity h = startLoaded(HistoryOrderActivity.class, intent(HistoryOrderActivity.class),
				R.id.history_order_list_lv);
		final ListView list = (ListView) h.findViewById(R.id.history_order_list_lv);
		// The first page holds 20 orders.
		assertEquals(20, count(list));
		// the newest first, cancellable while its countdown runs
		assertEquals("Java编程入门", rowText(list, 0, R.id.hostory_book_name));
		// A newly placed order shows a countdown while it can still be cancelled.
		assertTrue(rowText(list, 0, R.id.hostory_state).startsWith("你还有9分"));
		nextPage(list);
		// The second page adds the one remaining order, and the footer is removed since nothing is
		// left.
		waitFor(() -> count(list) == 21 && list.getFooterViewsCount() == 0);
		assertEquals("旧书0", rowText(list, 20, R.id.hostory_book_name));

		View cancel = row(list, 0).findViewById(R.id.hostory_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		// Cancelling updates the row in place once the service confirms; the cancel button is then
		// hidden.
		waitFor(() -> "无效订单（用户取消）".equals(rowText(list, 0, R.id.hostory_state)));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.hostory_cancel).getVisibility());

		// refresh: the first page again, as the service now has it, and its next page
		final Object before = list.getAdapter();
		click(h, R.id.history_refresh_tv);
		waitFor(() -> list.getAdapter() != before && count(list) == 20);
		assertEquals("无效订单（用户取消）", rowText(list, 0, R.id.hostory_state));
		nextPage(list);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(21, count(list));
		assertEquals("旧书0", rowText(list, 20, R.id.hostory_book_name));

		row(list, 0).performClick();
		Intent open = nextStarted(h);
		assertEquals(HistoryOrderDetalActivity.class.getName(), open.getComponent().getClassName());
		HistoryOrderDetalActivity detail = startLoaded(HistoryOrderDetalActivity.class, open, R.id.shipman);
		assertEquals("王小明|13800000001|学院路12号3单元401|《Java编程入门》|400-100-0001",
				texts(detail, R.id.shipman, R.id.telno, R.id.shipadd, R.id.bookname, R.id.hotline));
		String wuliu = text(detail, R.id.wuliu_detail);
		assertTrue(wuliu, wuliu.contains("订单状态：无效订单（用户取消）") && wuliu.contains("订单编号：BP"));
		assertTrue(wuliu, wuliu.contains("用户取消了订单"));
		// Price, count, shipping and total as stored for the order: 33.80 × 2 with shipping 0.0
		// gives 67.6.
		assertEquals("单价 ：33.80\n数量 ：2\n运费 ：0.0\n总价 ：67.6", text(detail, R.id.bookprice));
	}
}
