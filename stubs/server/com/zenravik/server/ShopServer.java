// Stand-in for the app's shop server, for tests only: answers every request of the app's API
// (POST /zhshop/index.php/api/<Controller>) from state in memory, seeded from stubs/server/seed.json.
package com.zenravik.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenravik.common.SessionOperate;

/**
 * Answers API requests on a loopback port from one in-memory JSON database, read at construction
 * from stubs/server/seed.json in the working directory, else in the class's code location or its
 * nearest ancestor holding it; construction fails if none has it. Each request body, form-encoded
 * or multipart, becomes a string map that answer routes by controller name under this object's
 * lock, which the synchronized public methods also hold. Controllers in the second list need a
 * token from Login whose MD5 with SessionOperate.key matches access_sign. A Refused becomes a code
 * 1 reply, other exceptions HTTP 500. start must precede getPort, url and stop.
 */
public class ShopServer {
	private static final String API = "/zhshop/index.php/api/";
	private static final int PAGE_SIZE = 6;
	private static final double FREIGHT = 15, FREE_FREIGHT = 150;
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final JSONObject db;
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoCtrKyMZyhbOBxsBSE+9EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwtrwTXxSz0DWAAAAABJRU5ErkJggg==");
	private HttpServer server;
	private String lastPaySn;

	public ShopServer() {
		try {
			File file = new File("stubs/server/seed.json");
			if (!file.exists()) {
				File dir = new File(ShopServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				while (dir != null && !new File(dir, "stubs/server/seed.json").exists()) {
					dir = dir.getParentFile();
				}
				file = new File(dir, "stubs/server/seed.json");
			}
			db = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (JSONObject o : rows("orders")) {
				totals(o, o.optDouble("freight"), 0);
			}
		} catch (Exception e) {
			throw new RuntimeException("ShopServer: cannot read seed.json", e);
		}
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The order_sn of the latest recharge or web payment still unpaid, or null. */
	public synchronized String getLastPaySn() {
		return lastPaySn;
	}

	/** The invoice title an order was placed with ("" without one), or null if there is no such order. */
	public synchronized String getInvoice(String orderSn) {
		JSONObject o = row("orders", "order_sn", orderSn);
		return o == null ? null : o.optString("invoice");
	}

	/** What the payment service would report: settles an unpaid recharge or order; false if there is none. */
	public synchronized boolean markPaid(String orderSn) {
		try {
			for (JSONObject r : rows("recharges")) {
				if (r.optString("order_sn").equals(orderSn) && !r.optBoolean("paid")) {
					r.put("paid", true);
					JSONObject u = row("users", "id", r.optInt("user_id"));
					u.put("balance", round(u.optDouble("balance") + r.optDouble("value")));
					return done(orderSn);
				}
			}
			for (JSONObject o : rows("orders")) {
				if (o.optString("order_sn").equals(orderSn) && !o.optBoolean("paid") && o.optInt("status") == 1) {
					settle(o);
					return done(orderSn);
				}
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean done(String sn) {
		if (sn.equals(lastPaySn)) {
			lastPaySn = null;
		}
		return true;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/pic/")) {
				send(ex, 200, "image/png", png);
			} else if (path.startsWith(API)) {
				String ctype = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> p = ctype != null && ctype.startsWith("multipart/") ? multipart(ctype, body) : form(body);
				JSONObject r;
				synchronized (this) {
					r = answer(path.substring(API.length()), p);
				}
				send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private Map<String, String> form(byte[] body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private Map<String, String> multipart(String ctype, byte[] body) {
		Map<String, String> p = new HashMap<String, String>();
		String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(i < 0 ? "" : part.substring(0, i));
			if (!m.find()) {
				continue;
			}
			String value = part.substring(i + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			if (part.substring(0, i).contains("filename=")) {
				p.put("\0file", value.length() + "");
			} else {
				p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private JSONObject answer(String ctrl, Map<String, String> p) throws Exception {
		String action = str(p, "action");
		try {
			switch (ctrl) {
			case "Home":
				return home(p);
			case "Login":
				return login(p);
			case "Regist":
				return regist(p);
			case "Sms_post":
				return smsPost(p);
			case "Forget":
				return forget(p, action);
			case "Product":
				return product(p);
			case "Category":
				return category(p);
			case "Search":
				return search(p);
			case "Comment":
				return comments(p);
			case "Product_menu":
				return menu(p);
			case "Card_list":
				JSONArray types = new JSONArray();
				for (JSONObject t : rows("card_types")) {
					types.put(pick(t, "id", "typename", "number").put("price", money(t.optDouble("price"))).put("logo", url(t.optString("logo"))));
				}
				return ok().put("card_list", types);
			case "Rate":
				JSONArray levels = new JSONArray();
				for (JSONObject l : rows("levels")) {
					levels.put(pick(l, "levelid", "discount", "des"));
				}
				return ok().put("level_info", levels);
			case "Activity":
				JSONArray acts = new JSONArray();
				String now = now();
				for (JSONObject a : rows("activities")) {
					String state = now.compareTo(a.optString("start_at")) < 0 ? "未开始" : now.compareTo(a.optString("end_at")) > 0 ? "已结束" : "进行中";
					acts.put(new JSONObject().put("activity_title", a.optString("activity_title")).put("url", url(a.optString("url"))).put("activity_state", state));
				}
				return ok().put("activity_list", acts);
			}
			if (!Arrays.asList("Customer", "Customer_address", "Cart", "Order", "User_comment", "Card", "Coupons", "Msg", "Recharge").contains(ctrl)) {
				return result(1, "未知接口");
			}
			JSONObject u = currentUser(p);
			if (u == null) {
				return result(201, "请先登录");
			}
			switch (ctrl) {
			case "Customer":
				return customer(u, p, action);
			case "Customer_address":
				return address(u, p, action);
			case "Cart":
				return cart(u, p, action);
			case "Order":
				return order(u, p, action);
			case "User_comment":
				return comment(u, p);
			case "Card":
				return card(u, p, action);
			case "Coupons":
				return ok().put("coupons_list", coupons(u));
			case "Msg":
				List<JSONObject> msgs = new ArrayList<JSONObject>();
				for (JSONObject m : rows("messages")) {
					if (m.optInt("user_id") == 0 || m.optInt("user_id") == u.optInt("id")) {
						msgs.add(0, m);
					}
				}
				return ok().put("msg_list", page(msgs, p, m -> pick(m, "title", "content", "created_at")));
			case "Recharge":
				return recharge(u, p, action);
			}
			return null;
		} catch (Refused e) {
			return result(1, e.getMessage());
		}
	}

	private JSONObject home(Map<String, String> p) throws Exception {
		JSONObject r = ok();
		for (JSONObject a : rows("ads")) {
			if (a.optInt("city_id") == 0 || a.optInt("city_id") == num(p, "city_id")) {
				JSONObject ad = pick(a, "adtype", "product_id", "title").put("picurl", url(a.optString("picurl"))).put("url", url(a.optString("url")));
				r.append(a.optString("place"), ad);
			}
		}
		JSONObject tiles = db.getJSONObject("tiles");
		for (String k : new String[] { "ad_left", "ad_rightTop", "ad_rightBottom" }) {
			r.put(k, url(tiles.optString(k)));
		}
		for (JSONObject pr : rows("products")) {
			if (special(pr)) {
				r.append("product_special_price", productJson(pr));
			}
		}
		return r;
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		JSONObject u = row("users", "telphone", decode(str(p, "telphone")));
		if (u == null || !u.optString("password").equals(str(p, "password"))) {
			throw new Refused("用户名或密码错误");
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		tokens.put(token.toString(), u.optInt("id"));
		u.put("login_count", u.optInt("login_count") + 1).put("last_login_at", now()).put("Last_login_ip", "127.0.0.1");
		JSONArray list = new JSONArray();
		for (JSONObject a : rows("addresses")) {
			if (a.optInt("user_id") == u.optInt("id")) {
				list.put(addressJson(a));
			}
		}
		JSONObject region = rows("regions").get(0);
		for (JSONObject pr : rows("regions")) {
			for (int i = 0; i < pr.getJSONArray("children").length(); i++) {
				if (pr.getJSONArray("children").getJSONObject(i).optInt("region_id") == num(p, "city_id")) {
					region = pr;
				}
			}
		}
		return ok().put("token", token.toString()).put("user", userJson(u)).put("address", list).put("regin", region);
	}

	private JSONObject currentUser(Map<String, String> p) throws Exception {
		String token = str(p, "access_token");
		Integer id = tokens.get(token);
		if (id == null || !md5(token + SessionOperate.key).equals(str(p, "access_sign"))) {
			return null;
		}
		return row("users", "id", id);
	}

	private JSONObject smsPost(Map<String, String> p) throws Exception {
		String phone = str(p, "telphone");
		if (!phone.matches("1\\d{10}")) {
			throw new Refused("请输入正确的手机号码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("ShopServer: SMS code for " + phone + " is " + code);
		return result(200, "短信验证码发送成功");
	}

	private void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			throw new Refused("验证码错误");
		}
	}

	private JSONObject regist(Map<String, String> p) throws Exception {
		String phone = str(p, "telphone");
		if (row("users", "telphone", phone) != null) {
			throw new Refused("该手机号已注册");
		}
		checkCode(phone, str(p, "code"));
		JSONObject u = new JSONObject().put("username", phone).put("telphone", phone).put("password", str(p, "password")).put("avatar", "/pic/avatar_default.png")
				.put("is_active", 1).put("balance", 0).put("user_level_id", 1).put("registry_at", now());
		add("users", u);
		return result(200, "注册成功");
	}

	private JSONObject forget(Map<String, String> p, String action) throws Exception {
		JSONObject u = row("users", "telphone", str(p, "telphone"));
		if (u == null) {
			throw new Refused("该手机号未注册");
		}
		checkCode(str(p, "telphone"), str(p, "code"));
		if (action.equals("update")) {
			u.put("password", str(p, "newpsw")).put("updated_at", now());
			return result(200, "密码修改成功");
		}
		return ok();
	}

	private JSONObject customer(JSONObject u, Map<String, String> p, String action) throws Exception {
		switch (action) {
		case "update":
			for (String k : new String[] { "username", "occupation", "interest", "dob" }) {
				if (p.containsKey(k)) {
					u.put(k, decode(p.get(k)));
				}
			}
			if (p.containsKey("income")) {
				u.put("income", num(p, "income"));
			}
			u.put("updated_at", now());
			break;
		case "change":
			if (!u.optString("password").equals(str(p, "oldpsw"))) {
				throw new Refused("原密码错误");
			}
			u.put("password", str(p, "newpsw"));
			break;
		case "upload":
			if (num(p, "\0file") == 0) {
				throw new Refused("上传的图片为空");
			}
			u.put("avatar", "/pic/avatar_" + u.optInt("id") + "_" + System.currentTimeMillis() + ".png");
			JSONObject r = userJson(u).put("code", 200).put("msg", "上传成功");
			return r.put("user", userJson(u));
		case "find":
			break;
		default:
			throw new Refused("未知操作");
		}
		return ok().put("user", userJson(u));
	}

	private JSONObject address(JSONObject u, Map<String, String> p, String action) throws Exception {
		int uid = u.optInt("id");
		if (action.equals("delete")) {
			remove("addresses", own("addresses", num(p, "address_id"), uid, "地址不存在"));
			return ok();
		}
		JSONObject a = action.equals("update") ? own("addresses", num(p, "id"), uid, "地址不存在") : new JSONObject().put("user_id", uid);
		a.put("consignee", decode(str(p, "consignee"))).put("area", decode(str(p, "area"))).put("address", decode(str(p, "address"))).put("mobile", str(p, "mobile"))
				.put("province_id", num(p, "province_id")).put("city_id", num(p, "city_id")).put("district_id", num(p, "district_id")).put("is_default", num(p, "is_default"));
		// the app makes a new address its default (it clears the old default when adding)
		if (a.optInt("is_default") == 1 || action.equals("create")) {
			for (JSONObject o : rows("addresses")) {
				if (o.optInt("user_id") == uid) {
					o.put("is_default", 0);
				}
			}
			a.put("is_default", 1);
		}
		if (!a.has("id")) {
			add("addresses", a);
		}
		return ok().put("address", addressJson(a));
	}

	private JSONObject cart(JSONObject u, Map<String, String> p, String action) throws Exception {
		int uid = u.optInt("id");
		switch (action) {
		case "create":
			JSONObject pr = row("products", "id", num(p, "product_id"));
			if (pr == null) {
				throw new Refused("商品不存在");
			}
			JSONObject line = null;
			for (JSONObject c : rows("carts")) {
				if (c.optInt("user_id") == uid && c.optInt("product_id") == pr.optInt("id")) {
					line = c;
				}
			}
			if (line == null) {
				line = new JSONObject().put("user_id", uid).put("product_id", pr.optInt("id")).put("number", 0);
				add("carts", line);
			}
			setNumber(line, pr, line.optInt("number") + Math.max(1, num(p, "number")));
			return result(200, "加入购物车成功");
		case "update":
			JSONObject c = own("carts", num(p, "cart_id"), uid, "购物车商品不存在");
			if (num(p, "num") < 1) {
				throw new Refused("至少有一件商品");
			}
			setNumber(c, row("products", "id", c.optInt("product_id")), num(p, "num"));
			return ok();
		case "delete":
			Matcher m = Pattern.compile("\\d+").matcher(str(p, "ids"));
			while (m.find()) {
				JSONObject d = row("carts", "id", Integer.parseInt(m.group()));
				if (d != null && d.optInt("user_id") == uid) {
					remove("carts", d);
				}
			}
			return ok();
		case "find":
			JSONArray list = new JSONArray();
			for (JSONObject l : rows("carts")) {
				if (l.optInt("user_id") == uid) {
					list.put(new JSONObject().put("id", l.optInt("id")).put("uid", uid).put("number", l.optInt("number"))
							.put("product", productJson(row("products", "id", l.optInt("product_id")))));
				}
			}
			return ok().put("cart_list", list.length() == 0 ? null : list);
		}
		throw new Refused("未知操作");
	}

	private void setNumber(JSONObject line, JSONObject pr, int number) throws Exception {
		if (number > pr.optInt("stock")) {
			throw new Refused("库存不足");
		}
		line.put("number", number);
	}

	private JSONObject order(JSONObject u, Map<String, String> p, String action) throws Exception {
		int uid = u.optInt("id");
		switch (action) {
		case "pre_order":
			JSONArray match = new JSONArray();
			for (JSONObject o : rows("orders")) {
				if (o.optInt("user_id") == uid && o.optInt("order_type") == 2 && o.optInt("status") == 1) {
					match.put(pick(o, "id", "order_sn", "expect_at"));
				}
			}
			return ok().put("coupons_list", coupons(u)).put("match_order_list", match);
		case "create":
			return createOrder(u, p);
		case "pay":
			return num(p, "order_type") == 2 ? createMenuOrder(u, p) : pay(u, p);
		case "find":
			int type = num(p, "order_type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : rows("orders")) {
				int ot = o.optInt("order_type");
				boolean in = type == 3 ? o.optBoolean("paid") && ot != 2
						: ot == type && o.optInt("status") == num(p, type == 1 ? "status" : "food_status");
				if (o.optInt("user_id") == uid && in) {
					list.add(0, o);
				}
			}
			return ok().put("order_list", page(list, p, this::orderJson));
		case "cancel":
			JSONObject o = own("orders", num(p, "order_id"), uid, "订单不存在");
			if (o.optInt("status") != 1 || o.optBoolean("paid")) {
				throw new Refused("订单不能取消");
			}
			o.put("status", 7);
			JSONArray items = o.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				JSONObject pr = row("products", "id", it.optInt("product_id"));
				if (it.optInt("m_product_type", 1) == 1 && pr != null) {
					pr.put("stock", pr.optInt("stock") + it.optInt("num")).put("sales", pr.optInt("sales") - it.optInt("num"));
				}
			}
			JSONObject cp = row("coupons", "id", o.optInt("coupon_id"));
			if (cp != null) {
				cp.put("used", false);
			}
			return result(200, "订单取消成功");
		case "confirm":
			JSONObject oc = own("orders", num(p, "order_id"), uid, "订单不存在");
			if (oc.optInt("status") != 4) {
				throw new Refused("订单不能确认收货");
			}
			oc.put("status", 5);
			return ok();
		}
		throw new Refused("未知操作");
	}

	private JSONObject createOrder(JSONObject u, Map<String, String> p) throws Exception {
		int uid = u.optInt("id");
		own("addresses", num(p, "address_id"), uid, "请先添加收货地址");
		JSONArray in = new JSONArray(str(p, "product_list").isEmpty() ? "[]" : str(p, "product_list"));
		if (in.length() == 0) {
			throw new Refused("请选择商品");
		}
		JSONArray items = new JSONArray();
		List<Integer> cartIds = new ArrayList<Integer>();
		for (int i = 0; i < in.length(); i++) {
			JSONObject x = in.getJSONObject(i);
			JSONObject pr = row("products", "id", x.has("product_id") ? x.optInt("product_id") : x.optInt("id"));
			int n = x.optInt("num");
			if (pr == null || n < 1) {
				throw new Refused("商品不存在");
			}
			if (n > pr.optInt("stock")) {
				throw new Refused(pr.optString("name") + "库存不足");
			}
			if (x.has("product_id") && x.has("id")) {
				cartIds.add(x.optInt("id"));
			}
			items.put(new JSONObject().put("product_id", pr.optInt("id")).put("num", n).put("price", price(pr)).put("m_product_type", 1));
			if (pr.has("gift_id")) {
				items.put(new JSONObject().put("product_id", pr.optInt("gift_id")).put("num", n).put("price", 0).put("m_product_type", 2));
			}
		}
		JSONObject o = new JSONObject().put("user_id", uid).put("order_type", 1).put("status", 1).put("items", items).put("address_id", num(p, "address_id"))
				.put("is_need_invoice", num(p, "is_need_invoice")).put("invoice", str(p, "invoice"));
		totals(o, 0, 0);
		double total = o.optDouble("total");
		JSONObject coupon = null;
		if (num(p, "coupons_id") != 0) {
			coupon = own("coupons", num(p, "coupons_id"), uid, "优惠券不可用");
			if (coupon.optBoolean("used") || !valid(coupon) || coupon.optDouble("fill") > total) {
				throw new Refused("优惠券不可用");
			}
		}
		boolean match = false;
		if (num(p, "match_order_id") != 0) {
			JSONObject m = own("orders", num(p, "match_order_id"), uid, "套餐订单不存在");
			match = m.optInt("order_type") == 2 && m.optInt("status") == 1;
			if (!match) {
				throw new Refused("套餐订单不存在");
			}
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			if (it.optInt("m_product_type") == 1) {
				JSONObject pr = row("products", "id", it.optInt("product_id"));
				pr.put("stock", pr.optInt("stock") - it.optInt("num")).put("sales", pr.optInt("sales") + it.optInt("num"));
			}
		}
		if (coupon != null) {
			coupon.put("used", true);
			o.put("coupon_id", coupon.optInt("id"));
		}
		totals(o, total >= FREE_FREIGHT || match ? 0 : FREIGHT, coupon == null ? 0 : coupon.optDouble("value"));
		newOrder(o);
		for (int id : cartIds) {
			JSONObject c = row("carts", "id", id);
			if (c != null && c.optInt("user_id") == uid) {
				remove("carts", c);
			}
		}
		return result(200, "下单成功").put("order_info", orderJson(o));
	}

	private JSONObject createMenuOrder(JSONObject u, Map<String, String> p) throws Exception {
		int uid = u.optInt("id");
		own("addresses", num(p, "address_id"), uid, "请先添加收货地址");
		JSONObject card = ownCard(u, num(p, "card_id"));
		JSONObject type = row("card_types", "id", card.optInt("typeid"));
		if (card.optInt("status") != 3 || card.optInt("number") >= type.optInt("number")) {
			throw new Refused("该卡不能点菜");
		}
		int day = num(p, "next_day");
		JSONArray ids = new JSONArray(str(p, "food_arr").isEmpty() ? "[]" : str(p, "food_arr"));
		if (day < 3 || day > 10) {
			throw new Refused("配送日期不正确");
		}
		if (ids.length() == 0 || ids.length() > type.optInt("maxnumber")) {
			throw new Refused("该卡卷最多只能点" + type.optInt("maxnumber") + "样菜品");
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject d = row("dishes", "id", ids.optInt(i));
			if (d == null || !onDay(d, day)) {
				throw new Refused("菜品不在当天菜单中");
			}
			items.put(new JSONObject().put("product_id", d.optInt("id")).put("num", 1).put("price", 0));
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, day);
		JSONObject o = new JSONObject().put("user_id", uid).put("order_type", 2).put("status", 1).put("paid", true).put("items", items)
				.put("card_id", card.optInt("id")).put("address_id", num(p, "address_id")).put("expect_at", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		totals(o, 0, 0);
		newOrder(o);
		card.put("number", card.optInt("number") + 1);
		return result(200, "下单成功").put("order_info", orderJson(o)).put("card_info", cardJson(card));
	}

	private JSONObject pay(JSONObject u, Map<String, String> p) throws Exception {
		JSONObject o = row("orders", "id", num(p, "order_id"));
		if (o == null) {
			o = row("orders", "order_sn", str(p, "order_sn"));
		}
		if (o == null || o.optInt("user_id") != u.optInt("id") || o.optInt("status") != 1 || o.optBoolean("paid")) {
			throw new Refused("订单不能支付");
		}
		int way = num(p, "payment_id");
		if (way == 0) {
			double need = o.optDouble("need_pay");
			if (need > u.optDouble("balance")) {
				throw new Refused("余额不足");
			}
			u.put("balance", round(u.optDouble("balance") - need));
			settle(o);
			return result(200, "支付成功").put("order_info", orderJson(o));
		}
		if (way > 3) {
			throw new Refused("支付方式不正确");
		}
		o.put("payment_id", way);
		lastPaySn = o.optString("order_sn");
		return result(200, "等待支付").put("order_info", orderJson(o));
	}

	private void settle(JSONObject o) throws Exception {
		o.put("paid", true).put("status", 3);
		if (o.optInt("order_type") == 3) {
			JSONObject owner = row("users", "id", o.optInt("user_id"));
			newCard(o.optInt("card_type"), owner.optString("telphone"), 0);
		}
	}

	private void newOrder(JSONObject o) throws Exception {
		add("orders", o);
		o.put("place_at", now()).put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.optInt("id")));
	}

	private void totals(JSONObject o, double freight, double discount) throws Exception {
		double total = 0;
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			total += items.getJSONObject(i).optDouble("price") * items.getJSONObject(i).optInt("num");
		}
		total = round(total);
		o.put("total", total).put("freight", freight).put("need_pay", round(Math.max(0, total - discount) + freight));
	}

	private JSONObject comment(JSONObject u, Map<String, String> p) throws Exception {
		JSONObject o = own("orders", num(p, "order_id"), u.optInt("id"), "订单不存在");
		if (o.optInt("status") != 5) {
			throw new Refused("该订单不能评价");
		}
		JSONArray in = new JSONArray(str(p, "comment_info").isEmpty() ? "[]" : str(p, "comment_info"));
		String name = num(p, "is_anonymous") == 1 ? "匿名用户" : decode(str(p, "customer_name"));
		for (int i = 0; i < in.length(); i++) {
			JSONObject c = in.getJSONObject(i);
			int type = c.optInt("comment_type");
			boolean bought = false;
			for (int j = 0; j < o.getJSONArray("items").length(); j++) {
				bought |= o.getJSONArray("items").getJSONObject(j).optInt("product_id") == c.optInt("product_id");
			}
			if (!bought) {
				throw new Refused("该商品不在订单中");
			}
			if (type < 1 || type > 3) {
				throw new Refused("请选择评价");
			}
			add("comments", new JSONObject().put("product_id", c.optInt("product_id")).put("comment_type", type).put("comment_star", c.optInt("comment_star"))
					.put("comment_text", c.optString("comment_text")).put("customer_name", name).put("customer_url", str(p, "customer_url"))
					.put("customer_level", num(p, "customer_level")).put("created_at", now()));
		}
		o.put("status", 6);
		return result(200, "评价成功");
	}

	private JSONObject comments(Map<String, String> p) throws Exception {
		int pid = num(p, "product_id"), type = num(p, "comment_type");
		int[] counts = new int[4];
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("comments")) {
			if (c.optInt("product_id") == pid) {
				counts[c.optInt("comment_type")]++;
				if (type == 0 || c.optInt("comment_type") == type) {
					list.add(0, c);
				}
			}
		}
		return ok().put("comment_good_num", counts[1]).put("comment_middle_num", counts[2]).put("comment_bad_num", counts[3])
				.put("comment_list", page(list, p, c -> pick(c, "product_id", "comment_type", "comment_star", "comment_text", "customer_name", "customer_level", "created_at")
						.put("customer_url", url(c.optString("customer_url")))));
	}

	private JSONObject product(Map<String, String> p) throws Exception {
		String method = str(p, "method");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (method.isEmpty()) {
			JSONObject pr = row("products", "id", num(p, "product_id"));
			if (pr == null) {
				throw new Refused("商品不存在");
			}
			return ok().put("product_info", productJson(pr));
		}
		String now = now();
		for (JSONObject pr : rows("products")) {
			if (method.equals("special") ? pr.has("special_price") && now.compareTo(pr.optString("special_price_end_at")) < 0
					: method.equals("new") ? pr.optBoolean("is_new") : pr.has("gift_id")) {
				list.add(pr);
			}
		}
		if (method.equals("special")) {
			Collections.sort(list, Comparator.comparing(o -> o.optString("special_price_start_at")));
		}
		if (method.equals("new")) {
			Collections.sort(list, Comparator.comparing((JSONObject o) -> o.optString("created_at")).reversed());
			Calendar midnight = Calendar.getInstance();
			midnight.add(Calendar.DAY_OF_MONTH, 1);
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			return ok().put("remain_time", (int) (midnight.getTimeInMillis() - System.currentTimeMillis())).put("product_list", page(list, p, this::productJson));
		}
		return ok().put("product_list", page(list, p, this::productJson));
	}

	private JSONObject category(Map<String, String> p) throws Exception {
		if (!p.containsKey("category_id")) {
			return ok().put("category_list", db.getJSONArray("category_list"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject pr : rows("products")) {
			if (pr.optInt("sub_category") == num(p, "category_id")) {
				list.add(pr);
			}
		}
		return ok().put("product_list", page(list, p, this::productJson));
	}

	private JSONObject search(Map<String, String> p) throws Exception {
		String key = decode(str(p, "keyword")).trim().toLowerCase(Locale.ROOT);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject pr : rows("products")) {
			if ((pr.optString("name") + " " + pr.optString("short_desc")).toLowerCase(Locale.ROOT).contains(key)) {
				list.add(pr);
			}
		}
		switch (num(p, "sort_type")) {
		case 2:
			Collections.sort(list, Comparator.comparing((JSONObject o) -> o.optString("created_at")).reversed());
			break;
		case 3:
			Collections.sort(list, Comparator.comparingInt((JSONObject o) -> o.optInt("sales")).reversed());
			break;
		case 4:
			Collections.sort(list, Comparator.comparingDouble(this::price));
			break;
		}
		return ok().put("product_list", page(list, p, this::productJson));
	}

	private JSONObject menu(Map<String, String> p) throws Exception {
		JSONObject card = row("cards", "id", num(p, "id"));
		if (card == null || card.optInt("typeid") != num(p, "card_type_id")) {
			throw new Refused("卡券不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject d : rows("dishes")) {
			if (onDay(d, num(p, "next_day"))) {
				list.put(dishJson(d));
			}
		}
		return ok().put("food_info", new JSONObject().put("maxnumber", row("card_types", "id", card.optInt("typeid")).optInt("maxnumber"))).put("product_list", list);
	}

	private boolean onDay(JSONObject dish, int daysFromToday) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
		int weekday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		return dish.optJSONArray("days").toString().matches(".*\\b" + weekday + "\\b.*");
	}

	private JSONObject card(JSONObject u, Map<String, String> p, String action) throws Exception {
		String phone = u.optString("telphone");
		switch (action) {
		case "find_user_card":
		case "find_user_all_card":
			JSONArray list = new JSONArray();
			for (JSONObject c : rows("cards")) {
				if (c.optString("owner").equals(phone)
						&& (action.equals("find_user_all_card") || c.optInt("status") == 3 && c.optInt("number") < row("card_types", "id", c.optInt("typeid")).optInt("number"))) {
					list.put(cardJson(c));
				}
			}
			return ok().put("card_list", list.length() == 0 && action.equals("find_user_card") ? null : list);
		case "bind":
			checkCode(phone, str(p, "code"));
			JSONObject c = ownCard(u, num(p, "card_id"));
			if (c.optInt("status") != 2) {
				throw new Refused("该卡不能绑定");
			}
			int frequency = row("card_types", "id", c.optInt("typeid")).optInt("frequency");
			List<String> days = new ArrayList<String>();
			Matcher m = Pattern.compile("[1-7]").matcher(str(p, "week_list"));
			while (m.find()) {
				days.add(m.group());
			}
			if (days.size() > frequency) {
				throw new Refused("该卡每周最大配送次数频率为" + frequency);
			}
			c.put("status", 3).put("week_list", String.join(",", days));
			return result(200, "绑定成功");
		case "send":
			checkCode(phone, str(p, "code"));
			JSONObject s = ownCard(u, num(p, "card_id"));
			String to = str(p, "send_telphone");
			if (!to.matches("1\\d{10}") || to.equals(phone)) {
				throw new Refused("请输入正确的手机号码");
			}
			if (s.optInt("status") != 2) {
				throw new Refused("该卡不能赠送");
			}
			s.put("status", 1);
			newCard(s.optInt("typeid"), to, s.optInt("number"));
			return result(200, "赠送成功");
		case "activate":
			JSONObject a = row("cards", "card_sn", str(p, "card_sn"));
			if (a == null || !a.has("psw") || !a.optString("psw").equals(str(p, "card_psw"))) {
				throw new Refused("卡号或密码错误");
			}
			if (!a.optString("owner").isEmpty()) {
				throw new Refused("该卡已被激活");
			}
			a.put("owner", phone);
			return result(200, "激活成功");
		case "create":
			JSONObject type = row("card_types", "id", num(p, "card_type"));
			if (type == null) {
				throw new Refused("卡券不存在");
			}
			JSONObject o = new JSONObject().put("user_id", u.optInt("id")).put("order_type", 3).put("status", 1).put("card_type", type.optInt("id"))
					.put("items", new JSONArray()).put("total", type.optDouble("price")).put("freight", 0).put("need_pay", type.optDouble("price"));
			newOrder(o);
			return ok().put("order_info", new JSONObject().put("id", o.optInt("id")).put("order_sn", o.optString("order_sn")).put("total_price", o.optDouble("need_pay")));
		}
		throw new Refused("未知操作");
	}

	private JSONObject ownCard(JSONObject u, int id) {
		JSONObject c = row("cards", "id", id);
		if (c == null || !c.optString("owner").equals(u.optString("telphone"))) {
			throw new Refused("卡券不存在");
		}
		return c;
	}

	private void newCard(int typeid, String owner, int number) throws Exception {
		String sn;
		do {
			sn = "88" + String.format("%08d", random.nextInt(100000000));
		} while (row("cards", "card_sn", sn) != null);
		add("cards", new JSONObject().put("typeid", typeid).put("card_sn", sn).put("number", number).put("owner", owner).put("status", 2).put("week_list", ""));
	}

	private JSONObject recharge(JSONObject u, Map<String, String> p, String action) throws Exception {
		if (action.equals("recharge")) {
			double value = dbl(p, "payment_value");
			int way = num(p, "payment_id");
			if (value <= 0) {
				throw new Refused("请输入充值金额");
			}
			if (way < 1 || way > 3) {
				throw new Refused("支付方式不正确");
			}
			JSONObject r = new JSONObject().put("user_id", u.optInt("id")).put("payment_id", way).put("value", round(value)).put("paid", false).put("place_at", now());
			add("recharges", r);
			r.put("order_sn", "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", r.optInt("id")));
			lastPaySn = r.optString("order_sn");
			return result(200, "等待支付").put("order_info", new JSONObject().put("id", r.optInt("id")).put("order_sn", r.optString("order_sn"))
					.put("need_pay", money(value)).put("total_price", money(value)));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows("recharges")) {
			if (r.optInt("user_id") == u.optInt("id") && r.optBoolean("paid")) {
				list.add(0, r);
			}
		}
		return ok().put("recharge_list", page(list, p, r -> pick(r, "payment_id", "place_at").put("already_pay", money(r.optDouble("value")))));
	}

	private JSONArray coupons(JSONObject u) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("coupons")) {
			if (c.optInt("user_id") == u.optInt("id") && !c.optBoolean("used") && valid(c)) {
				list.put(pick(c, "id", "class_id", "value", "fill", "product_name", "coupons_no", "valid_from", "valid_until"));
			}
		}
		return list;
	}

	private boolean valid(JSONObject coupon) {
		String today = now().substring(0, 10);
		return today.compareTo(coupon.optString("valid_from")) >= 0 && today.compareTo(coupon.optString("valid_until")) <= 0;
	}

	private boolean special(JSONObject pr) {
		String now = now();
		return pr.has("special_price") && now.compareTo(pr.optString("special_price_start_at")) > 0 && now.compareTo(pr.optString("special_price_end_at")) < 0;
	}

	private double price(JSONObject pr) {
		return special(pr) ? pr.optDouble("special_price") : pr.optDouble("price");
	}

	private JSONObject productJson(JSONObject pr) throws Exception {
		String pic = pr.optString("pic");
		JSONObject o = pick(pr, "id", "name", "short_desc", "market_price", "unit", "stock", "special_price", "special_price_start_at", "special_price_end_at")
				.put("price", price(pr)).put("is_special_price", special(pr)).put("m_product_type", 1).put("vegetables", false)
				.put("detail_url", url(pr.optString("detail_url"))).put("property_detail", url(pr.optString("property_detail")));
		return o.put("pic", new JSONObject().put("small_pic", url(pic + "_s.png")).put("mid_pic", url(pic + "_m.png"))
				.put("detail_pic", new JSONArray().put(url(pic + "_1.png")).put(url(pic + "_2.png")).toString()));
	}

	private JSONObject dishJson(JSONObject d) throws Exception {
		String pic = d.optString("pic");
		return pick(d, "id", "name", "vegetables").put("short_desc", "").put("unit", "份").put("price", 0).put("num", 1).put("m_product_type", 1)
				.put("pic", new JSONObject().put("small_pic", url(pic + "_s.png")).put("mid_pic", url(pic + "_m.png")).put("detail_pic", "[]"));
	}

	private JSONObject orderJson(JSONObject o) throws Exception {
		JSONArray products = new JSONArray();
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject pr = row(o.optInt("order_type") == 2 ? "dishes" : "products", "id", it.optInt("product_id"));
			JSONObject line = o.optInt("order_type") == 2 ? dishJson(pr) : productJson(pr);
			products.put(line.put("num", it.optInt("num")).put("price", it.optDouble("price")).put("m_product_type", it.optInt("m_product_type", 1)));
		}
		return pick(o, "id", "order_sn", "place_at", "status", "order_type").put("need_pay", money(o.optDouble("need_pay"))).put("total_price", money(o.optDouble("total")))
				.put("actual_freight_fee", money(o.optDouble("freight"))).put("product_list", products);
	}

	private JSONObject cardJson(JSONObject c) throws Exception {
		JSONObject t = row("card_types", "id", c.optInt("typeid"));
		return pick(c, "id", "typeid", "card_sn", "number").put("maxNumber", t.optInt("number")).put("frequency", t.optInt("frequency"))
				.put("logo", url(t.optString("logo"))).put("client_cardStatus", c.optInt("status"));
	}

	private JSONObject addressJson(JSONObject a) throws Exception {
		return pick(a, "id", "area", "province_id", "city_id", "district_id", "is_default", "address", "consignee", "mobile");
	}

	private JSONObject userJson(JSONObject u) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "username", "telphone", "email", "occupation", "interest", "dob", "last_login_at", "Last_login_ip", "registry_at", "updated_at" }) {
			o.put(k, u.optString(k));
		}
		for (String k : new String[] { "id", "income", "is_active", "priority_shipping_id", "priority_payment_id", "login_count", "is_lock", "is_sendemail", "credit", "user_level_id" }) {
			o.put(k, u.optInt(k));
		}
		JSONObject level = row("levels", "levelid", u.optInt("user_level_id"));
		return o.put("avatar", url(u.optString("avatar"))).put("bref_avatar", url(u.optString("avatar"))).put("balance", money(u.optDouble("balance")))
				.put("rate", level == null ? "" : level.optString("discount"));
	}

	interface Out {
		JSONObject out(JSONObject o) throws Exception;
	}

	/** One page of the list (page numbers start at 0), or null past its end. */
	private JSONArray page(List<JSONObject> all, Map<String, String> p, Out out) throws Exception {
		int from = num(p, "page") * PAGE_SIZE;
		if (from < 0 || from >= all.size()) {
			return null;
		}
		JSONArray a = new JSONArray();
		for (JSONObject o : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
			a.put(out.out(o));
		}
		return a;
	}

	private List<JSONObject> rows(String table) {
		JSONArray a = db.optJSONArray(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	private JSONObject row(String table, String key, Object value) {
		for (JSONObject o : rows(table)) {
			if (o.has(key) && String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/** The user's row of that table, or refused with msg. */
	private JSONObject own(String table, int id, int uid, String msg) {
		JSONObject o = row(table, "id", id);
		if (o == null || o.optInt("user_id") != uid) {
			throw new Refused(msg);
		}
		return o;
	}

	private void add(String table, JSONObject o) throws Exception {
		int id = 0;
		for (JSONObject r : rows(table)) {
			id = Math.max(id, r.optInt("id"));
		}
		o.put("id", id + 1);
		if (!db.has(table)) {
			db.put(table, new JSONArray());
		}
		db.getJSONArray(table).put(o);
	}

	private void remove(String table, JSONObject o) {
		JSONArray a = db.optJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	private JSONObject pick(JSONObject src, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.put(k, src.get(k));
			}
		}
		return o;
	}

	private JSONObject ok() throws Exception {
		return result(200, "成功");
	}

	private JSONObject result(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : "http://127.0.0.1:" + getPort() + path;
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String key) {
		return (int) dbl(p, key);
	}

	private static double dbl(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(str(p, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The second decoding of the values the app URL-encodes itself before sending. */
	private static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
