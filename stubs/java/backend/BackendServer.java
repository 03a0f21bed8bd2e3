/*
 * Stand-in for the app's own backend (the HLIFE_SITE server), which can't be had here.
 * It serves the JSON endpoints the app calls, computed from the seed data in
 * stubs/data/backend/data.json, which it keeps in memory: what the app changes lasts until it stops.
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	public static final String PREFIX = "/HLIFE_SITE/";
	public static final int DEFAULT_PORT = 8089;
	static final String NOT_LOGIN_MSG = "未登录！或者会话超期！";

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("Backend stand-in on http://127.0.0.1:" + port + PREFIX);
	}

	public static BackendServer start(int port) throws IOException, JSONException {
		return new BackendServer(port);
	}

	private BackendServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The seed data as the server holds it now. */
	public JSONObject data() {
		return data;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** One request: its action path, arguments, session and the answer it gets. */
	class Call {
		final HttpExchange exchange;
		final String action;
		final Map<String, String> params = new HashMap<String, String>();
		final JSONObject args;
		String sessionId;

		Call(HttpExchange exchange) throws IOException, JSONException {
			this.exchange = exchange;
			String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length() - 1);
			action = path.replaceAll("/+", "/").replaceFirst("^/", "");
			parseForm(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			parseForm(body.toString("ISO-8859-1"));
			String a = params.get("args");
			args = a == null || a.trim().isEmpty() ? new JSONObject() : new JSONObject(a);
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String cookie : cookies.split(";\\s*")) {
					if (cookie.startsWith("JSESSIONID=")) {
						sessionId = cookie.substring("JSESSIONID=".length());
					}
				}
			}
		}

		private void parseForm(String form) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		JSONObject member() {
			return sessionId == null ? null : sessions.get(sessionId);
		}

		String arg(String key, String otherwise) {
			Object value = args.opt(key);
			return value == null || value == JSONObject.NULL ? otherwise : value.toString();
		}

		int intArg(String key, int otherwise) {
			String value = arg(key, null);
			return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
		}

		/** Absolute address of a file this server holds, for the app to fetch. */
		String url(String relative) {
			return "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX + relative;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Call call = new Call(exchange);
			Object answer;
			synchronized (this) {
				answer = answer(call);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = call.action.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (answer instanceof Html) {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else if (answer == null) {
				status = 404;
				body = ("no such page: " + call.action).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain;charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static class Html {
		final String text;

		Html(String title, String body) {
			text = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
					+ title + "</h1>" + body + "</body></html>";
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private Object answer(Call call) throws Exception {
		switch (call.action) {
		case "s_j_spring_security_check":
			return login(call);
		case "mobile/getVersionInfo.do":
			return versionInfo(call);
		case "mobile/findProductIndex.do":
			return productIndex(call);
		case "mobile/notice/getNoticeList.do":
			return data.getJSONArray("notices");
		case "mobile/findArt.do":
		case "mobile/findHealth.do":
		case "mobile/findTravel.do":
		case "mobile/findGroupPurchase.do":
			return categoryList(call);
		case "mobile/sel/getSellerList.do":
			return new JSONArray(select(templet(call, "sellers"), "categoryType", call.arg("categoryType", null)));
		case "mobile/findRegions.do":
			return new JSONArray(templet(call, "regions"));
		case "mobile/findTeamSports.do":
			return page(call, select(templet(call, "teamSports"), "categoryType", call.arg("categoryType", null)));
		case "mobile/findGymnasiumSite.do":
			return page(call, select(select(templet(call, "sites"), "sports", decoded(call.arg("categoryName", null))),
					"country", call.arg("country", null)));
		case "mobile/findGymnasiumSiteProduct.do":
			return page(call, select(data.getJSONArray("siteProducts"), "siteId", call.arg("siteId", "")));
		case "mobile/mall/venue.htm":
			return venue(call.arg("productId", ""));
		case "mobile/mall/getVenue.htm":
			return courts(call.arg("date", ""), call.arg("venueid", ""), decoded(call.arg("productName", "")));
		case "mobile/mall/findProductList.do":
			return mallList(select(data.getJSONArray("mallProducts"), "categoryType", call.arg("categoryType", null)), call);
		case "mobile/mall/findProductListFilter.do":
			return mallList(search(rows(data.getJSONArray("mallProducts")), call.arg("searchWords", null), "NAME", "name3"), call);
		case "mobile/mall/findMarketType.do":
			return new JSONArray(select(data.getJSONArray("marketTypes"), "flag", call.arg("flag", "")));
		case "mobile/mall/getMutualList.do":
			return new JSONArray(select(data.getJSONArray("mutuals"), "ToUserID", call.arg("ToUserID", "")));
		case "mobile/mall/getMboMsgTemplet.do":
			return new JSONArray(select(data.getJSONArray("greetings"), "title", call.arg("title", "")));
		case "mobile/mall/getMemberBirthdayMd.do":
			return birthdays(call);
		case "wap/wapStIndex.do":
			return new Html("业余培训", "<p>type: " + call.params.get("type") + "</p>");
		case "wap/birthdayIndex.do":
			return new Html("生日慰问", "<p>" + (call.member() == null ? "" : call.member().getString("realName")) + "</p>");
		default:
			break;
		}
		if (call.action.startsWith("images/") || call.action.startsWith("download/")) {
			return resource(call.action);
		}
		JSONObject member = call.member();
		if (member == null) {
			return new JSONObject().put("responseText", new JSONObject().put("msg", NOT_LOGIN_MSG));
		}
		switch (call.action) {
		case "mobile/heartbeat.do":
			return new JSONObject().put("reason", "在线！");
		case "mobile/changePassword.do":
			return changePassword(member, call);
		case "mobile/mall/doOrder.htm":
			return order(member, call);
		case "mobile/mall/addMutual.do":
			return store("mutuals", call);
		case "mobile/mall/addMboConvert.do":
			return store("exchanges", call);
		default:
			return null;
		}
	}

	private JSONObject login(Call call) throws JSONException {
		String user = call.params.get("j_username");
		String password = call.params.get("j_password");
		JSONArray members = data.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			if (member.getString("mobile").equals(user) && member.getString("password").equals(password)) {
				String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				sessions.put(id, member);
				call.exchange.getResponseHeaders().add("Set-Cookie",
						"JSESSIONID=" + id + "; Path=" + PREFIX.substring(0, PREFIX.length() - 1));
				JSONObject shown = new JSONObject(member.toString());
				shown.remove("password");
				return new JSONObject().put("member", shown).put("msg", "success");
			}
		}
		return new JSONObject().put("member", JSONObject.NULL).put("msg", "用户名或密码错误");
	}

	private JSONObject versionInfo(Call call) throws JSONException {
		JSONObject newest = data.getJSONObject("newestVersion");
		boolean needUpdate = compareVersions(newest.getString("version"), call.arg("version", "0")) > 0;
		JSONObject answer = new JSONObject().put("status", "1").put("needUpdate", String.valueOf(needUpdate));
		if (needUpdate) {
			answer.put("desc", newest.getString("desc")).put("url", call.url("download/" + newest.getString("file")));
		}
		return answer;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private JSONObject changePassword(JSONObject member, Call call) throws JSONException {
		if (!member.getString("password").equals(call.arg("pwd", null))) {
			return new JSONObject().put("msg", "failure").put("reason", "当前密码不正确");
		}
		String password = call.arg("password", "");
		if (password.isEmpty() || !password.equals(call.arg("repassword", null))) {
			return new JSONObject().put("msg", "failure").put("reason", "两次输入的新密码不一致");
		}
		member.put("password", password);
		return new JSONObject().put("msg", "success");
	}

	private JSONArray productIndex(Call call) throws JSONException {
		String type = call.arg("type", "new");
		List<JSONObject> rows = select(data.getJSONArray("mallad".equals(type) ? "mallProducts" : "products"), "tags", type);
		if ("new".equals(type)) {
			sort(rows, "create_time", false);
		} else if ("hot".equals(type)) {
			sort(rows, "order_num", false);
		}
		return page(call, rows);
	}

	/** A category's products, filtered by seller, region and search words, in the order asked. */
	private JSONArray categoryList(Call call) throws Exception {
		List<JSONObject> rows = select(templet(call, "products"), "category_type", call.arg("categoryType", ""));
		rows = select(rows, "seller_id", call.arg("sellerId", null));
		rows = select(rows, "country", call.arg("country", null));
		rows = search(rows, call.arg("searchWords", null), "name");
		order(rows, call.arg("orderByValue", null));
		return page(call, rows);
	}

	/** A value the app URL-encoded itself (the whole args are encoded once more on the way). */
	static String decoded(String value) throws IOException {
		return value == null ? null : URLDecoder.decode(value, "UTF-8");
	}

	private JSONArray venue(String productId) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject product : select(data.getJSONArray("siteProducts"), "ID", productId)) {
			answer.put(new JSONObject().put("sellerSid", product.getString("sellerSid"))
					.put("productName", product.getString("productName")));
		}
		return answer;
	}

	/** The courts of a venue's product, each with its hours that day; a free hour carries U. */
	private JSONArray courts(String date, String venueId, String productName) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject court : select(select(data.getJSONArray("courts"), "venueid", venueId), "productName", productName)) {
			StringBuilder time = new StringBuilder();
			JSONArray hours = court.getJSONArray("hours");
			for (int i = 0; i < hours.length(); i++) {
				int hour = hours.getInt(i);
				time.append(i == 0 ? "" : "|").append(hour).append(isFree(court, hour, date) ? "U" : "");
			}
			answer.put(new JSONObject().put("id", court.getString("id")).put("sportitemname", court.getString("sportitemname"))
					.put("venuename", court.getString("venuename")).put("time", time.toString()));
		}
		return answer;
	}

	private boolean isFree(JSONObject court, int hour, String date) throws JSONException {
		boolean open = false;
		JSONArray hours = court.getJSONArray("hours");
		for (int i = 0; i < hours.length(); i++) {
			open |= hours.getInt(i) == hour;
		}
		JSONArray closed = court.getJSONArray("closed");
		for (int i = 0; i < closed.length(); i++) {
			open &= closed.getInt(i) != hour;
		}
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; open && i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			open = !(order.getString("court").equals(court.getString("id")) && order.getInt("hour") == hour
					&& order.getString("date").equals(date));
		}
		return open;
	}

	/** Books the hours ",courtEhour,courtEhour" of a date, all or none. */
	private JSONObject order(JSONObject member, Call call) throws JSONException {
		String date = call.arg("date", "");
		List<JSONObject> books = new ArrayList<JSONObject>();
		for (String book : call.arg("books", "").split(",")) {
			if (book.isEmpty()) {
				continue;
			}
			String courtId = book.substring(0, book.lastIndexOf('E'));
			int hour = Integer.parseInt(book.substring(book.lastIndexOf('E') + 1));
			List<JSONObject> court = select(data.getJSONArray("courts"), "id", courtId);
			if (court.isEmpty() || !isFree(court.get(0), hour, date)) {
				return new JSONObject().put("status", "3").put("msg", "所选时段已被预订，请重新选择");
			}
			books.add(new JSONObject().put("court", courtId).put("hour", hour).put("date", date)
					.put("productId", call.arg("productId", "")).put("userId", member.getString("userId"))
					.put("mobile", call.arg("mobile", "")));
		}
		if (books.isEmpty()) {
			return new JSONObject().put("status", "3").put("msg", "请选择场次");
		}
		for (JSONObject book : books) {
			data.getJSONArray("orders").put(book);
		}
		return new JSONObject().put("status", "1");
	}

	private JSONArray mallList(List<JSONObject> rows, Call call) throws JSONException {
		order(rows, call.arg("orderBy", null));
		return page(call, rows);
	}

	/** The customer's members whose birthday falls from "from" days before today to "to" days after. */
	private JSONArray birthdays(Call call) throws JSONException {
		java.time.LocalDate today = java.time.LocalDate.now();
		java.util.Set<String> window = new java.util.HashSet<String>();
		for (int day = -call.intArg("from", 0); day <= call.intArg("to", 0); day++) {
			window.add(today.plusDays(day).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")));
		}
		JSONArray answer = new JSONArray();
		for (JSONObject member : select(data.getJSONArray("members"), "customer_id", call.arg("customerId", ""))) {
			if (window.contains(member.getString("birthday_md"))) {
				answer.put(new JSONObject().put("ID", member.getString("userId")).put("NAME", member.getString("realName"))
						.put("BIRTHDAY_MD", member.getString("birthday_md")));
			}
		}
		return answer;
	}

	/** Keeps a record the app sends, its URL-encoded fields decoded. */
	private JSONObject store(String table, Call call) throws Exception {
		JSONObject record = new JSONObject();
		for (java.util.Iterator<String> keys = call.args.keys(); keys.hasNext();) {
			String key = keys.next();
			record.put(key, decoded(call.args.get(key).toString()));
		}
		data.getJSONArray(table).put(record);
		return new JSONObject().put("msg", "success");
	}

	/** A table's rows of the templet (city) that the call asks for; all rows where it names none. */
	List<JSONObject> templet(Call call, String table) throws JSONException {
		return select(data.getJSONArray(table), "templet", call.arg("templet", null));
	}

	/** Rows whose field is the value, or holds it where it is an array; all rows for no value. */
	static List<JSONObject> select(JSONArray all, String field, String value) throws JSONException {
		return select(rows(all), field, value);
	}

	/** A table's rows, in a list of their own. */
	static List<JSONObject> rows(JSONArray all) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	static List<JSONObject> select(List<JSONObject> all, String field, String value) throws JSONException {
		if (value == null || value.isEmpty() || "null".equals(value)) {
			return all;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : all) {
			JSONArray values = row.optJSONArray(field);
			boolean match = value.equals(row.optString(field));
			for (int j = 0; !match && values != null && j < values.length(); j++) {
				match = value.equals(values.getString(j));
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Rows whose fields hold each of the words (the app sends them URL-encoded twice). */
	static List<JSONObject> search(List<JSONObject> all, String words, String... fields) throws IOException {
		if (words == null) {
			return all;
		}
		String decoded = URLDecoder.decode(URLDecoder.decode(words, "UTF-8"), "UTF-8").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : all) {
			boolean match = true;
			for (String word : decoded.split("\\s+")) {
				boolean found = false;
				for (String field : fields) {
					found |= row.optString(field).contains(word);
				}
				match &= found;
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Sorts by an order such as "a.price desc" or "price asc"; no order keeps the data's. */
	static void order(List<JSONObject> rows, String orderBy) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return;
		}
		String[] parts = orderBy.trim().split("\\s+");
		String field = parts[0].substring(parts[0].indexOf('.') + 1);
		sort(rows, field, parts.length < 2 || !"desc".equalsIgnoreCase(parts[1]));
	}

	/** Sorts by a field, numerically where both values are numbers. */
	static void sort(List<JSONObject> rows, final String field, boolean ascending) {
		Comparator<JSONObject> order = new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(field), y = b.optString(field);
				try {
					return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					return x.compareTo(y);
				}
			}
		};
		Collections.sort(rows, ascending ? order : order.reversed());
	}

	/** The limitStart/limitSize window of the rows, as the app sees them. */
	JSONArray page(Call call, List<JSONObject> rows) throws JSONException {
		int start = Math.max(call.intArg("limitStart", 0), 0);
		int size = call.intArg("limitSize", rows.size());
		JSONArray answer = new JSONArray();
		for (int i = start; i < rows.size() && i < start + size; i++) {
			answer.put(shown(call, rows.get(i)));
		}
		return answer;
	}

	/** A row as sent: its picture as an absolute address, its tags left out. */
	JSONObject shown(Call call, JSONObject row) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove("tags");
		if (copy.has("index_img") && !copy.getString("index_img").isEmpty()) {
			copy.put("index_img", call.url(copy.getString("index_img")));
		}
		return copy;
	}
}
