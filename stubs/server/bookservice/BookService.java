// Part of the local stand-in for the servers the app calls, written for this project: the book
// service on port 5101 (paths /book/service/<name>Service?action=...), plus its cover and logo
// images and the upgrade download. Users, feedback, click logs, orders, addresses and invoices are
// kept in memory; everything else is computed from the catalogue.
package bookservice;

import bookservice.Catalogue.Book;
import bookservice.Catalogue.Group;
import bookservice.Catalogue.Store;
import bookservice.StubServer.Request;
import bookservice.StubServer.Response;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BookService {

	/** Seconds during which a new order can be cancelled. */
	static final int REMOVE_SECONDS = 600;
	static final int READNEW_PAGE = 20;
	static final String STATUS_NEW = "等待处理";
	static final String STATUS_CANCELLED = "无效订单（用户取消）";

	private final Catalogue cat;

	// ---- state
	private final Map<String, String> users = new HashMap<String, String>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> logs = new ArrayList<JSONObject>();
	private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
	private final Map<String, JSONArray> ships = new HashMap<String, JSONArray>();
	private final Map<String, JSONArray> invoices = new HashMap<String, JSONArray>();
	private int nextOrderId = 1001;

	private static final class Order {
		String id, orderNo, deviceid, mobile, uname, status;
		long created, cancelledAt;
		JSONObject ship, book, amount;
	}

	BookService(Catalogue cat) {
		this.cat = cat;
	}

	synchronized int count(String what) {
		if ("log".equals(what)) {
			return logs.size();
		}
		if ("suggest".equals(what)) {
			return feedback.size();
		}
		return -1;
	}

	synchronized Response handle(Request r) throws JSONException {
		String path = r.path;
		if (path.startsWith("/book/service/")) {
			String name = path.substring("/book/service/".length());
			while (name.endsWith("/")) {
				name = name.substring(0, name.length() - 1);
			}
			String a = r.action();
			if (name.equals("userRegService")) {
				return user(r, a);
			} else if (name.equals("baseIntfService")) {
				return base(r, a);
			} else if (name.equals("noticeIntfService")) {
				return "notice_latest".equals(a) ? Response.xml(sections("notice", cat.list("notice"))) : err();
			} else if (name.equals("suggestService")) {
				return suggest(r, a);
			} else if (name.equals("logService")) {
				return log(r, a);
			} else if (name.equals("bookIntfService")) {
				return book(r, a);
			} else if (name.equals("companyIntfService")) {
				return company(r, a);
			} else if (name.equals("deviceOrderService")) {
				return order(r, a);
			} else if (name.equals("deviceShipService")) {
				return ship(r, a);
			}
			return Response.notFound();
		}
		if (path.startsWith("/download/") && path.length() > "/download/".length()) {
			String file = path.substring("/download/".length());
			return Response.status(200, "application/vnd.android.package-archive",
					Media.download(file, cat.root.getJSONObject("islog").optString("appversion")));
		}
		Response img = image(path);
		if (img != null) {
			return img;
		}
		if (path.startsWith("/apps/")) {
			return appPage(path.substring("/apps/".length()));
		}
		return Response.notFound();
	}

	private static Response err() {
		return Response.text("err");
	}

	/** Images served on both ports: /covers/<isbn>.png, /logos/<name>.png. */
	static Response image(String path) {
		if (!(path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif"))) {
			return null;
		}
		String name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
		if (name.length() == 0) {
			return null;
		}
		if (path.startsWith("/covers/")) {
			return Response.png(Media.image(name, 60, 80));
		}
		if (path.startsWith("/logos/")) {
			return Response.png(Media.image(name, 48, 48));
		}
		return null;
	}

	private Response appPage(String file) throws JSONException {
		JSONObject rec = cat.root.optJSONObject("recommend");
		JSONArray more = rec == null ? null : rec.optJSONArray("more");
		for (int i = 0; more != null && i < more.length(); i++) {
			JSONObject app = more.getJSONObject(i);
			if (app.optString("url").endsWith("/apps/" + file)) {
				return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(app.optString("name"))
						+ "</title></head><body><h1>" + esc(app.optString("name")) + "</h1><p>" + esc(app.optString("desc"))
						+ "</p></body></html>", StandardCharsets.UTF_8);
			}
		}
		return Response.notFound();
	}

	// ---------------------------------------------------------------- userRegService

	private Response user(Request r, String a) {
		String uname = r.param("uname").trim();
		if ("reg".equals(a)) {
			String pwd = r.param("pwd").trim();
			if (uname.length() == 0 || pwd.length() == 0) {
				return Response.text("fail|用户名和密码不能为空");
			}
			if (users.containsKey(uname)) {
				return Response.text("fail|该账号已被注册");
			}
			users.put(uname, pwd);
			return Response.text("su");
		}
		if ("logon".equals(a)) {
			String pwd = r.param("pwd").trim();
			String stored = users.get(uname);
			return Response.text(stored != null && stored.equalsIgnoreCase(pwd) ? "su" : "fail|用户名或密码错误");
		}
		if ("update_pwd".equals(a)) {
			String stored = users.get(uname);
			String oldpwd = r.param("oldpwd").trim();
			String newpwd = r.param("newpwd").trim();
			if (stored == null || !stored.equalsIgnoreCase(oldpwd)) {
				return Response.text("fail|原密码错误");
			}
			if (newpwd.length() == 0) {
				return Response.text("fail|新密码不能为空");
			}
			users.put(uname, newpwd);
			return Response.text("su");
		}
		return err();
	}

	// ---------------------------------------------------------------- baseIntfService

	private Response base(Request r, String a) throws JSONException {
		if ("intimity".equals(a)) {
			StringBuilder sb = new StringBuilder(XML_HEAD).append("<intimity>");
			JSONArray items = cat.root.optJSONArray("intimity");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				sb.append("<item><title>").append(xml(it.optString("title"))).append("</title><value>")
						.append(xml(it.optString("value"))).append("</value></item>");
			}
			return Response.xml(sb.append("</intimity>").toString());
		}
		if ("recommend_friend".equals(a)) {
			JSONObject f = cat.root.getJSONObject("recommend_friend");
			return Response.json(new JSONObject().put("title", f.optString("title"))
					.put("subject", f.optString("subject")).toString());
		}
		if ("recommend".equals(a)) {
			JSONObject rec = cat.root.getJSONObject("recommend");
			JSONObject out = new JSONObject();
			for (String part : new String[] { "default", "more" }) {
				JSONArray list = new JSONArray();
				JSONArray src = rec.optJSONArray(part);
				for (int i = 0; src != null && i < src.length(); i++) {
					JSONObject app = src.getJSONObject(i);
					list.put(new JSONObject().put("name", app.optString("name")).put("desc", app.optString("desc"))
							.put("url", app.optString("url"))
							.put("logo", r.base() + "/logos/app-" + app.optString("logo") + ".png"));
				}
				out.put(part, list);
			}
			return Response.json(out.toString());
		}
		if ("weibo_content".equals(a)) {
			return Response.json(new JSONObject().put("sharemsg", cat.text("weibo")).toString());
		}
		return err();
	}

	// ---------------------------------------------------------------- suggestService

	private Response suggest(Request r, String a) throws JSONException {
		if ("add".equals(a)) {
			String question = r.param("question").trim();
			if (question.length() == 0) {
				return Response.text("fail|意见不能为空");
			}
			feedback.add(new JSONObject().put("uname", r.param("uname")).put("devicetype", r.param("devicetype"))
					.put("deviceid", r.param("deviceid")).put("realname", r.param("realname"))
					.put("mail", r.param("mail")).put("question", question).put("time", now(System.currentTimeMillis())));
			return Response.text("su");
		}
		if ("stub_count".equals(a)) {
			return Response.text(String.valueOf(feedback.size()));
		}
		return err();
	}

	// ---------------------------------------------------------------- logService

	private Response log(Request r, String a) throws JSONException {
		if ("islog".equals(a)) {
			JSONObject is = cat.root.getJSONObject("islog");
			List<String> notice = cat.list("notice");
			return Response.json(new JSONObject().put("searchfrom", is.optString("searchfrom"))
					.put("iscollectdata", is.optString("iscollectdata"))
					.put("appversion", is.optString("appversion"))
					.put("appdownurl", r.base() + "/download/" + is.optString("download"))
					.put("upgradedesc", is.optString("upgradedesc"))
					.put("notice", notice.isEmpty() ? "" : notice.get(0)).toString());
		}
		if ("add".equals(a)) {
			JSONArray arr;
			try {
				arr = new JSONArray(r.param("logs").trim());
			} catch (JSONException e) {
				return Response.text("fail|日志格式错误");
			}
			List<JSONObject> got = new ArrayList<JSONObject>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				if (o == null || o.optString("key").length() == 0) {
					return Response.text("fail|日志格式错误");
				}
				got.add(new JSONObject().put("deviceid", r.param("deviceid")).put("key", o.optString("key"))
						.put("logtime", o.optString("logtime")));
			}
			logs.addAll(got);
			return Response.text("su");
		}
		if ("stub_count".equals(a)) {
			return Response.text(String.valueOf(logs.size()));
		}
		return err();
	}

	// ---------------------------------------------------------------- bookIntfService

	private Response book(Request r, String a) throws JSONException {
		if ("search".equals(a)) {
			List<Book> found = cat.search(r.param("bookname"));
			JSONArray data = new JSONArray();
			for (Book b : found) {
				data.put(bookJson(b, r));
			}
			return Response.json(new JSONObject().put("total", found.size()).put("data", data).toString());
		}
		if ("grouplist".equals(a)) {
			JSONArray data = new JSONArray();
			for (Group g : cat.groups) {
				data.put(new JSONObject().put("id", g.id).put("groupname", g.name).put("bookcount", g.members.size()));
			}
			return Response.json(new JSONObject().put("data", data).toString());
		}
		if ("groupbooks".equals(a)) {
			Group g = cat.group(r.param("groupid").trim());
			int start = Math.max(0, r.intParam("start", 0));
			int limit = r.intParam("limit", 20);
			if (limit <= 0) {
				limit = 20;
			}
			JSONArray data = new JSONArray();
			for (int i = start; g != null && i < g.members.size() && i < start + limit; i++) {
				Book b = cat.bySubject(g.members.get(i));
				if (b != null) {
					data.put(bookJson(b, r));
				}
			}
			return Response.json(new JSONObject().put("data", data).toString());
		}
		if ("bj".equals(a)) {
			Book b = cat.byIsbn(r.param("isbn"));
			return Response.json(new JSONObject().put("dangdang", yuan(b == null ? null : b.priceDangdang))
					.put("amazon", yuan(b == null ? null : b.priceAmazon))
					.put("jingdong", yuan(b == null ? null : b.priceJd)).toString());
		}
		return err();
	}

	private JSONObject bookJson(Book b, Request r) throws JSONException {
		return new JSONObject().put("id", b.subjectId).put("entitle", b.entitle)
				.put("imgurl", r.base() + "/covers/" + b.isbn13 + ".png")
				.put("rateingnum", String.valueOf(b.average)).put("ratingpeople", String.valueOf(b.numRaters))
				.put("summary", b.shortLine()).put("tag", Catalogue.join(b.tags, " ")).put("title", b.title)
				.put("url", "http://book.douban.com/subject/" + b.subjectId + "/").put("isbn", b.isbn13)
				.put("subjectid", b.subjectId);
	}

	/** "￥23.50", or "" when there is no price. */
	static String yuan(String plain) {
		if (plain == null || plain.trim().length() == 0) {
			return "";
		}
		try {
			return "￥" + money(Double.parseDouble(plain.trim()));
		} catch (NumberFormatException e) {
			return "￥" + plain.trim();
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	// ---------------------------------------------------------------- companyIntfService

	private Response company(Request r, String a) throws JSONException {
		if ("merchant".equals(a)) {
			JSONArray arr = new JSONArray();
			for (Store s : cat.stores) {
				arr.put(new JSONObject().put("id", s.tag).put("company", s.company)
						.put("logourl", r.base() + "/logos/" + s.tag + ".png")
						.put("detail", new JSONArray(s.delivery))
						.put("shipprice", new JSONObject().put("least", yuan(s.least)).put("fare", yuan(s.fare)))
						.put("about", new JSONArray(s.about)));
			}
			return Response.json(arr.toString());
		}
		int us = a.lastIndexOf('_');
		Store s = us > 0 ? cat.store(a.substring(0, us)) : null;
		if (s == null) {
			return err();
		}
		String what = a.substring(us + 1);
		if ("price".equals(what)) {
			return Response.json(new JSONObject().put("least", yuan(s.least)).put("fare", yuan(s.fare)).toString());
		}
		if ("about".equals(what)) {
			return Response.xml(sections("shop", s.about));
		}
		if ("company".equals(what)) {
			List<String> secs = new ArrayList<String>(s.companySections);
			secs.add("运费" + yuan(s.fare) + "，订单满" + yuan(s.least) + "免运费");
			return Response.xml(sections("company", secs));
		}
		if ("district".equals(what)) {
			JSONArray out = new JSONArray();
			JSONArray provinces = cat.root.getJSONArray("districts");
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject p = provinces.getJSONObject(i);
				JSONArray cities = new JSONArray();
				JSONArray src = p.getJSONArray("cities");
				for (int j = 0; j < src.length(); j++) {
					JSONObject c = src.getJSONObject(j);
					cities.put(new JSONObject().put(c.getString("city"), c.getJSONArray("districts")));
				}
				out.put(new JSONObject().put(p.getString("province"), cities));
			}
			return Response.json(out.toString());
		}
		return err();
	}

	// ---------------------------------------------------------------- deviceOrderService

	private Response order(Request r, String a) throws JSONException {
		String device = r.param("deviceid").trim();
		long now = System.currentTimeMillis();
		if ("add".equals(a)) {
			JSONObject info;
			try {
				info = new JSONObject(r.param("orderinfo").trim());
			} catch (JSONException e) {
				return Response.text("fail|订单信息不完整");
			}
			JSONObject ship = info.optJSONObject("shipinfo");
			JSONArray books = info.optJSONArray("bookinfo");
			JSONObject book = books == null ? null : books.optJSONObject(0);
			if (ship == null || blank(ship, "ship_man") || blank(ship, "ship_address") || book == null
					|| blank(book, "name") || toInt(book.optString("count")) <= 0) {
				return Response.text("fail|订单信息不完整");
			}
			Order o = new Order();
			o.id = String.valueOf(nextOrderId++);
			o.created = now;
			o.orderNo = "BP" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(now)) + o.id;
			o.deviceid = device;
			o.mobile = r.param("mobile");
			o.uname = r.param("uname");
			o.status = STATUS_NEW;
			o.ship = ship;
			o.book = book;
			JSONObject amount = info.optJSONObject("amount");
			o.amount = amount == null ? new JSONObject() : amount;
			List<Order> list = orders.get(device);
			if (list == null) {
				list = new ArrayList<Order>();
				orders.put(device, list);
			}
			list.add(o);
			return Response.text("su");
		}
		if ("read".equals(a) || "readnew".equals(a)) {
			List<Order> list = orders.get(device);
			if (list == null || list.isEmpty()) {
				return Response.json("[]");
			}
			int from = "readnew".equals(a) ? Math.max(0, r.intParam("start", 0)) : 0;
			int to = "readnew".equals(a) ? from + READNEW_PAGE : list.size();
			JSONArray data = new JSONArray();
			for (int i = from; i < to && i < list.size(); i++) {
				Order o = list.get(list.size() - 1 - i); // newest first
				data.put(new JSONObject().put("statusmsg", o.status).put("createtime", time(o.created))
						.put("removesecond", REMOVE_SECONDS).put("systemtime", systemTime(now))
						.put("canremove", cancellable(o, now) ? "y" : "n").put("orderid", o.id)
						.put("bookinfo", new JSONArray().put(new JSONObject().put("url", o.book.optString("url"))
								.put("name", o.book.optString("name")))));
			}
			return Response.json(new JSONObject().put("count", list.size()).put("data", data).toString());
		}
		if ("detail_status".equals(a)) {
			Order o = find(device, r.param("orderid").trim());
			if (o == null) {
				return err();
			}
			Store s = cat.store(o.book.optString("tag"));
			double price = toDouble(o.book.optString("price"), 0);
			int count = toInt(o.book.optString("count"));
			double ship = toDouble(o.amount.optString("shipprice"), 0);
			double total = toDouble(o.amount.optString("total"), 0);
			String company = s == null ? "商城" : s.company;
			StringBuilder msg = new StringBuilder(time(o.created)).append(" 订单已提交，等待").append(company).append("处理");
			String shipdate = o.ship.optString("shipdate", "");
			if (shipdate.length() > 0 && !"null".equals(shipdate)) {
				msg.append("\n送货时间：").append(shipdate);
			}
			if (o.cancelledAt > 0) {
				msg.append("\n").append(time(o.cancelledAt)).append(" 用户取消了订单");
			}
			String mobile = o.ship.optString("ship_mobile", "");
			return Response.json(new JSONObject().put("shipaddress", o.ship.optString("ship_address"))
					.put("shipdistrict", o.ship.optString("ship_district")).put("shipmobile", mobile.length() > 0 ? mobile : o.mobile)
					.put("shipman", o.ship.optString("ship_man")).put("statusmsg", o.status)
					.put("createtime", time(o.created)).put("orderNo", o.orderNo)
					.put("hotline", s == null ? "" : s.hotline).put("orderMsg", msg.toString())
					.put("bookinfo", new JSONArray().put(new JSONObject().put("name", o.book.optString("name"))
							.put("url", o.book.optString("url"))))
					.put("bookprice", money(price)).put("bookcount", String.valueOf(count))
					.put("shipprice", money(ship)).put("totalprice", money(total)).toString());
		}
		if ("remove".equals(a)) {
			Order o = find(device, r.param("orderid").trim());
			if (o == null || !cancellable(o, now)) {
				return Response.text("fail|已超过可取消时间");
			}
			o.status = STATUS_CANCELLED;
			o.cancelledAt = now;
			return Response.text("su");
		}
		return err();
	}

	private Order find(String device, String id) {
		List<Order> list = orders.get(device);
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).id.equals(id)) {
				return list.get(i);
			}
		}
		return null;
	}

	private static boolean cancellable(Order o, long now) {
		return o.cancelledAt == 0 && now - o.created < REMOVE_SECONDS * 1000L;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	/**
	 * The server time, rounded up to the next whole second: createtime is rounded down, so the
	 * app's countdown always sees some time elapsed (it hides the cancel button at 0 seconds).
	 */
	private static String systemTime(long now) {
		return time((now / 1000 + 1) * 1000);
	}

	private static String now(long ms) {
		return time(ms);
	}

	// ---------------------------------------------------------------- deviceShipService

	private Response ship(Request r, String a) throws JSONException {
		String device = r.param("deviceid").trim();
		if ("read".equals(a)) {
			JSONArray list = ships.get(device);
			if (list == null) {
				list = new JSONArray();
				JSONObject seed = cat.root.optJSONObject("seed_address");
				if (seed != null) {
					list.put(new JSONObject().put("ship_man", seed.optString("shipman"))
							.put("ship_mobile", seed.optString("shipmobile")).put("ship_tel", seed.optString("shiptel"))
							.put("ship_zip", seed.optString("shipzip"))
							.put("district_dangdang", seed.optString("district_dangdang"))
							.put("district_amazon", seed.optString("district_amazon"))
							.put("district_360buy", seed.optString("district_360buy"))
							.put("ship_address", seed.optString("shipaddress")).put("isdefault", "y"));
				}
				ships.put(device, list);
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				out.put(new JSONObject().put("shipman", str(s, "ship_man")).put("shipmobile", str(s, "ship_mobile"))
						.put("shiptel", str(s, "ship_tel")).put("shipzip", str(s, "ship_zip"))
						.put("district_360buy", str(s, "district_360buy"))
						.put("district_dangdang", str(s, "district_dangdang"))
						.put("district_amazon", str(s, "district_amazon"))
						.put("shipaddress", str(s, "ship_address")).put("isdefault", str(s, "isdefault")));
			}
			return Response.json(out.toString());
		}
		if ("upload".equals(a)) {
			JSONArray in;
			try {
				in = new JSONArray(r.param("shipinfo").trim());
			} catch (JSONException e) {
				return Response.text("fail|地址格式错误");
			}
			JSONArray keep = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject o = in.optJSONObject(i);
				if (o == null) {
					return Response.text("fail|地址格式错误");
				}
				keep.put(o);
			}
			ships.put(device, keep);
			return Response.text("su");
		}
		if ("read_invoice".equals(a)) {
			JSONArray list = invoices.get(device);
			if (list == null) {
				list = new JSONArray();
				String seed = cat.text("seed_invoice");
				if (seed.length() > 0) {
					list.put(new JSONObject().put("invoice", seed).put("isdefault", "y"));
				}
				invoices.put(device, list);
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				out.put(new JSONObject().put("invoice", str(o, "invoice")).put("isdefault", str(o, "isdefault")));
			}
			return Response.json(out.toString());
		}
		if ("upload_invoice".equals(a)) {
			JSONArray in;
			try {
				in = new JSONArray(r.param("invoice").trim());
			} catch (JSONException e) {
				return Response.text("fail|发票格式错误");
			}
			JSONArray keep = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject o = in.optJSONObject(i);
				if (o == null) {
					return Response.text("fail|发票格式错误");
				}
				keep.put(o);
			}
			invoices.put(device, keep);
			return Response.text("su");
		}
		return err();
	}

	// ---------------------------------------------------------------- helpers

	static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** <root><section>line</section>...</root> */
	static String sections(String root, List<String> lines) {
		StringBuilder sb = new StringBuilder(XML_HEAD).append('<').append(root).append('>');
		for (String l : lines) {
			sb.append("<section>").append(xml(l)).append("</section>");
		}
		return sb.append("</").append(root).append('>').toString();
	}

	/**
	 * XML text with every non-ASCII character as a character reference, so the answer survives
	 * callers that turn it into bytes with the platform's default charset.
	 */
	static String xml(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length();) {
			int cp = s.codePointAt(i);
			i += Character.charCount(cp);
			if (cp == '<') {
				sb.append("&lt;");
			} else if (cp == '>') {
				sb.append("&gt;");
			} else if (cp == '&') {
				sb.append("&amp;");
			} else if (cp == '"') {
				sb.append("&quot;");
			} else if (cp > 126) {
				sb.append("&#").append(cp).append(';');
			} else {
				sb.append((char) cp);
			}
		}
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean blank(JSONObject o, String key) {
		String v = o.optString(key, "").trim();
		return v.length() == 0 || "null".equals(v);
	}

	private static String str(JSONObject o, String key) {
		if (!o.has(key) || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
