/*
 * Stand-in for the store's web service, which can't be had here (see README.md, "Stand-ins"). It
 * serves every call that StoreWS sends, as ../shared/STORE-API.md reads them off the app, from its
 * own state: the seed data in stubs/storeserver/seed.json, loaded at start, then what the app sends.
 * State is kept in memory only. Verification codes, which the real service sends by WhatsApp, go to
 * its log. Product photos are served from stubs/storeserver/images.
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's JSON API and product images over a local HttpServer: the constructor loads
 * seed.json into in-memory collections and binds the port, and nothing is answered until start is
 * called. Requests under /api/ have their form fields decoded, from a POST body or else the query
 * string, into one JSONObject. serve then runs the named call on that object while holding this
 * server's lock, which is the same lock verificationCode takes. A call serve does not know gets a
 * 404, and a missing or non-numeric field gets the failed reason. Users are keyed by StoreID plus
 * "/" plus DeviceID. Recap lines carry no order until a shipping call moves them into a group of
 * one.
 */
public class StoreServer {

	/** The port that root_url and root_url_image in the app's strings.xml name. */
	public static final int PORT = 8765;
	private static final int PRODUCT_PAGE = 10;
	private static final int ORDER_PAGE = 7;

	private final HttpServer http;
	private final File images;
	private final Random random = new Random();

	private JSONObject store;
	private JSONArray categories, cities, tariffs, receipts;
	private final List<Product> products = new ArrayList<>();
	private final Map<String, User> users = new HashMap<>();
	private final List<Line> lines = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<JSONObject> addresses = new ArrayList<>();
	private int nextGroupId = 1;

	public StoreServer(File dir, int port) throws IOException, JSONException {
		images = new File(dir, "images");
		load(new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", this::handleApi);
		http.createContext("/images/", this::handleImage);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new StoreServer(new File(args.length > 1 ? args[1] : "stubs/storeserver"), port).start();
		log("store stand-in listening on http://127.0.0.1:" + port + "/");
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last issued to a device: what the WhatsApp message would carry. */
	public synchronized String verificationCode(String deviceId) {
		User user = users.get(store.optString("StoreID") + "/" + deviceId);
		return user == null ? null : user.code;
	}

	private static void log(String message) {
		System.out.println("[store] " + message);
	}

	// ---- state -------------------------------------------------------------------------------

	private class Product {
		JSONObject data;
		LinkedHashMap<String, Integer> stock = new LinkedHashMap<>();

		Product(JSONObject data) {
			this.data = data;
			String[] colors = data.optString("C").split(",");
			String[] counts = data.optString("O").split(",");
			for (int i = 0; i < colors.length; i++) {
				stock.put(colors[i], Integer.parseInt(counts[i]));
			}
		}

		int id() {
			return data.optInt("ID");
		}

		JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject(data.toString());
			json.remove("K");
			json.put("C", String.join(",", stock.keySet()));
			List<String> counts = new ArrayList<>();
			for (int count : stock.values()) {
				counts.add(count + "");
			}
			json.put("O", String.join(",", counts));
			return json;
		}
	}

	private static class User {
		String device, storeId, code, name, address, phone, pin;
		int status;
	}

	private static class Line {
		int id, quantity;
		String device, color, comment;
		Product product;
		Order order;
	}

	private static class Group {
		int id, ongkir;
		String type, senderName, senderPhone, receiverName, receiverPhone, address;
		List<Line> lines = new ArrayList<>();
	}

	private static class Order {
		int id, paid, confirm;
		String device, date, resi = "", method, comment = "";
		String bank = "", name = "", transferDate = "", amount = "0";
		List<Group> groups = new ArrayList<>();
	}

	private void load(JSONObject seed) throws JSONException {
		store = seed.getJSONObject("Store");
		categories = seed.getJSONArray("StoreCategory");
		cities = seed.getJSONArray("Cities");
		tariffs = seed.getJSONArray("Tariffs");
		receipts = seed.getJSONArray("Resi");
		for (JSONObject p : list(seed.getJSONArray("Products"))) {
			products.add(new Product(p));
		}
		for (JSONObject u : list(seed.getJSONArray("Users"))) {
			User user = new User();
			user.device = u.getString("DeviceID");
			user.storeId = u.getString("StoreID");
			user.status = u.getInt("Status");
			user.code = u.optString("VerificationCode", null);
			setBiodata(user, u);
			users.put(user.storeId + "/" + user.device, user);
		}
		for (JSONObject r : list(seed.getJSONArray("RekapLines"))) {
			addLine(r.getString("DeviceID"), r.getJSONArray("Line"), null);
		}
		for (JSONObject o : list(seed.getJSONArray("Orders"))) {
			Order order = new Order();
			order.id = o.getInt("OrderID");
			order.device = o.getString("DeviceID");
			order.date = o.getString("OrderDate");
			order.paid = o.getInt("isPaid");
			order.confirm = o.getInt("isConfirm");
			order.resi = o.getString("Resi");
			order.method = o.getString("ShippingMethod");
			order.comment = o.getString("AdminComment");
			if (o.has("TransferBank")) {
				order.bank = o.getString("TransferBank");
				order.name = o.getString("TransferName");
				order.transferDate = o.getString("TransferDate");
				order.amount = o.getString("TransferAmount");
			}
			for (JSONObject g : list(o.getJSONArray("Groups"))) {
				Group group = newGroup(order, g.getString("OrderType"), g.getInt("Ongkir"), g.getString("SenderName"),
						g.getString("SenderPhone"), g.getString("ReceiverName"), g.getString("ReceiverPhone"),
						g.getString("ShippingAddress"));
				JSONArray groupLines = g.getJSONArray("Lines");
				for (int i = 0; i < groupLines.length(); i++) {
					group.lines.add(addLine(order.device, groupLines.getJSONArray(i), order));
				}
			}
			orders.add(order);
		}
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A seed line: [ProductID, colour, quantity, comment]. */
	private Line addLine(String device, JSONArray seedLine, Order order) throws JSONException {
		return addLine(device, product(seedLine.getInt(0)), seedLine.getString(1), seedLine.getInt(2), seedLine.getString(3), order);
	}

	private Line addLine(String device, Product product, String color, int quantity, String comment, Order order) {
		Line line = new Line();
		line.id = lines.size() + 1;
		line.device = device;
		line.product = product;
		line.color = color;
		line.quantity = quantity;
		line.comment = comment;
		line.order = order;
		lines.add(line);
		return line;
	}

	private Group newGroup(Order order, String type, int ongkir, String senderName, String senderPhone,
			String receiverName, String receiverPhone, String address) {
		Group group = new Group();
		group.id = nextGroupId++;
		group.type = type;
		group.ongkir = ongkir;
		group.senderName = senderName;
		group.senderPhone = senderPhone;
		group.receiverName = receiverName;
		group.receiverPhone = receiverPhone;
		group.address = address;
		order.groups.add(group);
		return group;
	}

	private Order newOrder(String device, String method) {
		Order order = new Order();
		order.id = orders.isEmpty() ? 1 : orders.get(orders.size() - 1).id + 1;
		order.device = device;
		order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
		order.method = method;
		orders.add(order);
		return order;
	}

	private Product product(int id) {
		for (Product product : products) {
			if (product.id() == id) {
				return product;
			}
		}
		return null;
	}

	private Order order(int id) {
		for (Order order : orders) {
			if (order.id == id) {
				return order;
			}
		}
		return null;
	}

	private JSONObject find(JSONArray array, String key, int value) throws JSONException {
		for (JSONObject item : list(array)) {
			if (item.getInt(key) == value) {
				return item;
			}
		}
		return null;
	}

	private JSONObject shippingAddress(String device, int shippingId) throws JSONException {
		for (JSONObject address : addresses) {
			if (address.getInt("ShippingID") == shippingId && address.getString("DeviceID").equals(device)) {
				return address;
			}
		}
		return null;
	}

	private void setBiodata(User user, JSONObject p) {
		user.name = p.optString("UserName");
		user.address = p.optString("UserAddress");
		user.phone = p.optString("UserPhone");
		user.pin = p.optString("UserPINBB");
	}

	private void issueCode(User user) {
		user.code = String.format(Locale.US, "%04d", random.nextInt(10000));
		log("verification code for " + user.device + ": " + user.code);
	}

	// ---- http --------------------------------------------------------------------------------

	private void handleApi(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/api/".length());
		String form = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		JSONObject p = new JSONObject();
		JSONObject reply;
		try {
			if (form != null && !form.isEmpty()) {
				for (String pair : form.split("&")) {
					int eq = pair.indexOf('=');
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			synchronized (this) {
				reply = serve(call, p);
			}
		} catch (RuntimeException | JSONException e) {
			// A parameter that is missing or not a number: the rule fails.
			reply = iu(false);
		}
		if (reply == null) {
			send(exchange, 404, "text/plain", ("no call " + call).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handleImage(HttpExchange exchange) throws IOException {
		File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject iu(boolean success) {
		return new JSONObject(Collections.singletonMap("reason", success ? "success" : "failed"));
	}

	private JSONObject serve(String call, JSONObject p) throws JSONException {
		String device = p.optString("DeviceID");
		User user = users.get(p.optString("StoreID") + "/" + device);
		switch (call) {
			case "verify_user": {
				JSONObject reply = new JSONObject().put("isVerified", user == null ? -1 : user.status);
				if (user != null && user.status == 1) {
					JSONArray list = new JSONArray();
					for (JSONObject category : list(categories)) {
						if (category.getString("StoreID").equals(p.getString("StoreID"))) {
							list.put(category);
						}
					}
					reply.put("StoreCategory", list);
				}
				return reply;
			}
			case "insert_user": {
				if (user != null) {
					return iu(false);
				}
				user = new User();
				user.device = device;
				user.storeId = p.getString("StoreID");
				setBiodata(user, p);
				users.put(user.storeId + "/" + device, user);
				issueCode(user);
				return iu(true);
			}
			case "activate_user": {
				boolean ok = user != null && user.code != null && user.code.equals(p.getString("VerificationCode"));
				if (ok) {
					user.status = 1;
					user.code = null;
				}
				return new JSONObject().put("status", ok ? "success" : "failed");
			}
			case "resend_verification_code": {
				if (user == null || user.status != 0) {
					return iu(false);
				}
				issueCode(user);
				return iu(true);
			}
			case "select_biodata":
				return user == null ? iu(false) : new JSONObject().put("UserName", user.name)
						.put("UserAddress", user.address).put("UserPhone", user.phone).put("UserPINBB", user.pin);
			case "update_biodata":
				if (user != null) {
					setBiodata(user, p);
				}
				return iu(user != null);
			case "get_product":
				return products(p);
			case "get_product_detail": {
				Product product = product(p.getInt("ProductID"));
				return product == null ? iu(false) : product.toJson();
			}
			case "insert_rekap_order": {
				Product product = product(p.getInt("ProductID"));
				boolean ok = takeStock(product, p);
				if (ok) {
					addLine(device, product, p.getString("OrderColor"), p.getInt("OrderQuantity"), p.getString("ClientComment"), null);
				}
				JSONObject reply = iu(ok);
				return product == null ? reply : reply.put("Product", product.toJson());
			}
			case "select_rekap_order_detail": {
				JSONArray data = new JSONArray();
				for (Line line : lines) {
					if (line.order == null && line.device.equals(device)) {
						data.put(new JSONObject().put("ODID", line.id + "").put("N", line.product.data.getString("N"))
								.put("C", line.color).put("Q", line.quantity + "").put("P", line.product.data.getString("P")));
					}
				}
				return new JSONObject().put("data", data);
			}
			case "insert_order_shipping":
				return insertOrderShipping(device, p);
			case "select_order":
			case "select_order_header": {
				boolean headers = call.equals("select_order_header");
				JSONArray data = new JSONArray();
				for (Order order : ordersPage(device, p)) {
					JSONObject header = header(order);
					JSONArray details = new JSONArray();
					for (Group group : order.groups) {
						for (Line line : group.lines) {
							details.put(headers ? detail(line) : new JSONObject().put("ProductName", line.product.data.getString("N"))
									.put("ProductPrice", line.product.data.getString("P")).put("OrderColor", line.color)
									.put("OrderQuantity", line.quantity + "").put("ProductWeight", line.product.data.getString("W")));
						}
					}
					data.put(headers ? header.put("OrderDetail", details)
							: new JSONObject().put("OrderHeader", header).put("OrderDetail", details));
				}
				return new JSONObject().put(headers ? "data" : "AllOrder", data);
			}
			case "select_order_group_detail": {
				Order order = order(p.getInt("OrderID"));
				if (order == null) {
					return iu(false);
				}
				JSONArray data = new JSONArray();
				for (Group group : order.groups) {
					JSONArray details = new JSONArray();
					for (Line line : group.lines) {
						details.put(detail(line));
					}
					data.put(new JSONObject().put("OrderDetailGroupID", group.id).put("Ongkir", group.ongkir)
							.put("SenderName", group.senderName).put("SenderPhone", group.senderPhone)
							.put("ReceiverName", group.receiverName).put("ReceiverPhone", group.receiverPhone)
							.put("OrderType", group.type).put("ShippingAddress", group.address).put("OrderDetail", details));
				}
				return new JSONObject().put("data", data);
			}
			case "update_shipping_method": {
				Order order = order(p.getInt("OrderID"));
				if (order != null) {
					order.method = p.getString("ShippingMethod");
				}
				return iu(order != null);
			}
			case "update_confirmation": {
				Order order = order(p.getInt("OrderID"));
				if (order == null) {
					return iu(false);
				}
				order.amount = Integer.parseInt(p.getString("TransferAmount")) + "";
				order.bank = p.getString("TransferBank");
				order.name = p.getString("TransferName");
				order.transferDate = p.getString("TransferDate");
				order.confirm = 1;
				return iu(true);
			}
			case "insert_shipping_address": {
				if (find(cities, "CityID", p.getInt("CityID")) == null) {
					return iu(false);
				}
				JSONObject address = new JSONObject().put("ShippingID", addresses.size() + 1).put("DeviceID", device)
						.put("CityID", p.getInt("CityID")).put("ShippingAddress", p.getString("ShippingAddress"))
						.put("ReceiverName", p.getString("ReceiverName")).put("ReceiverPhone", p.getString("ReceiverPhone"));
				addresses.add(address);
				return iu(true).put("ShippingID", address.getInt("ShippingID"));
			}
			case "get_city": {
				JSONArray list = new JSONArray();
				for (JSONObject city : list(cities)) {
					if (contains(city.getString("CityName"), p.getString("Search"))) {
						list.put(new JSONObject().put("CityID", city.getString("CityID")).put("CityName", city.getString("CityName")));
					}
				}
				return new JSONObject().put("City", list);
			}
			case "get_kecamatan": {
				JSONObject city = find(cities, "CityID", p.getInt("CityID"));
				JSONArray list = new JSONArray();
				for (JSONObject kecamatan : city == null ? new ArrayList<JSONObject>() : list(city.getJSONArray("Kecamatan"))) {
					list.put(new JSONObject().put("KecamatanID", kecamatan.getString("KecamatanID"))
							.put("KecamatanName", kecamatan.getString("KecamatanName")));
				}
				return new JSONObject().put("Kecamatan", list);
			}
			case "get_tarif": {
				JSONArray list = new JSONArray();
				for (JSONObject tariff : list(tariffs)) {
					if (tariff.getInt("KecamatanID") == p.getInt("KecamatanID") && tariff.getString("StoreID").equals(p.getString("StoreID"))) {
						list.put(new JSONObject().put("TariffID", tariff.getString("TariffID"))
								.put("Price", tariff.getString("Price")).put("CourierName", tariff.getString("CourierName")));
					}
				}
				return new JSONObject().put("Tariff", list);
			}
			case "get_resi":
				return resi(p);
			case "get_store_contact":
				return store.getString("StoreID").equals(p.getString("StoreID")) ? new JSONObject(store.toString()) : iu(false);
			case "insert_order_nonds":
			case "insert_order_ds": {
				Product product = product(p.getInt("ProductID"));
				if (!takeStock(product, p)) {
					return iu(false);
				}
				boolean ds = call.equals("insert_order_ds");
				Order order = newOrder(device, ds ? "Kirim dengan kurir" : "Ambil di toko");
				JSONObject address = shippingAddress(device, p.getInt("ShippingID"));
				Group group = ds ? newGroup(order, "DS", 0, p.getString("SenderName"), p.getString("SenderPhone"),
						p.getString("ReceiverName"), p.getString("ReceiverPhone"), address == null ? "-" : address.getString("ShippingAddress"))
						: newGroup(order, "NON-DS", 0, "-", "-", "-", "-", "-");
				group.lines.add(addLine(device, product, p.getString("OrderColor"), p.getInt("OrderQuantity"), p.getString("ClientComment"), order));
				return iu(true);
			}
			case "insert_order_detail": {
				Order order = order(p.getInt("OrderID"));
				Line line = lineToShip(order == null ? null : order.device, p.getInt("OrderDetailID"));
				if (line == null) {
					return iu(false);
				}
				JSONObject address = shippingAddress(order.device, p.getInt("ShippingID"));
				Group group = newGroup(order, p.getString("OrderType"), 0, p.getString("SenderName"), p.getString("SenderPhone"),
						address == null ? "-" : address.getString("ReceiverName"), address == null ? "-" : address.getString("ReceiverPhone"),
						address == null ? "-" : address.getString("ShippingAddress"));
				line.order = order;
				group.lines.add(line);
				return iu(true);
			}
			default:
				return null;
		}
	}

	private static boolean contains(String text, String search) {
		return text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
	}

	/** Takes OrderQuantity of OrderColor from the product's stock, unless it is more than there is. */
	private boolean takeStock(Product product, JSONObject p) throws JSONException {
		int quantity = p.getInt("OrderQuantity");
		Integer stock = product == null ? null : product.stock.get(p.getString("OrderColor"));
		if (stock == null || quantity <= 0 || quantity > stock) {
			return false;
		}
		product.stock.put(p.getString("OrderColor"), stock - quantity);
		return true;
	}

	/** The device's line of that id. */
	private Line line(String device, int id) {
		for (Line line : lines) {
			if (line.id == id && line.device.equals(device)) {
				return line;
			}
		}
		return null;
	}

	/** The device's line of that id, if it is not in an order yet. */
	private Line lineToShip(String device, int id) {
		Line line = line(device, id);
		return line != null && line.order == null ? line : null;
	}

	private JSONObject products(JSONObject p) throws JSONException {
		List<Product> found = new ArrayList<>();
		for (Product product : products) {
			if (product.data.getInt("K") == p.getInt("StoreCategoryID") && product.data.getString("A").equalsIgnoreCase(p.getString("ProductStatus"))
					&& contains(product.data.getString("N"), p.optString("Search"))) {
				found.add(0, product);
			}
		}
		JSONArray data = new JSONArray();
		int start = p.getInt("StartIndex");
		for (int i = start; i < Math.min(found.size(), start + PRODUCT_PAGE); i++) {
			data.put(found.get(i).toJson());
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject insertOrderShipping(String device, JSONObject p) throws JSONException {
		// Recap lines make a new order; lines that all lie in NON-DS groups of one unpaid order move
		// into a new DS group of it.
		List<Line> shipped = new ArrayList<>();
		Order from = null;
		for (String id : p.getString("OrderDetailID").split(",")) {
			Line line = line(device, Integer.parseInt(id.trim()));
			if (line == null || shipped.contains(line) || (!shipped.isEmpty() && line.order != from)
					|| (line.order != null && (line.order.paid != 0 || !groupOf(line).type.equals("NON-DS")))) {
				return iu(false);
			}
			from = line.order;
			shipped.add(line);
		}
		int tariffId = p.getInt("TariffID");
		JSONObject tariff = find(tariffs, "TariffID", tariffId);
		if (tariffId != 0 && tariff == null) {
			return iu(false);
		}
		int ongkir = 0;
		if (tariff != null) {
			int grams = 0;
			for (Line line : shipped) {
				grams += line.product.data.getInt("W") * line.quantity;
			}
			ongkir = tariff.getInt("Price") * (int) Math.ceil(grams / 1000.0);
		}
		Order order = from != null ? from : newOrder(device, tariff == null ? "Ambil di toko" : "Kirim dengan kurir");
		Group group = newGroup(order, tariff == null && from == null ? "NON-DS" : "DS", ongkir, p.getString("SenderName"), p.getString("SenderPhone"),
				p.getString("ReceiverName"), p.getString("ReceiverPhone"), p.getString("ShippingAddress"));
		for (Line line : shipped) {
			if (from != null) {
				Group old = groupOf(line);
				old.lines.remove(line);
				if (old.lines.isEmpty()) {
					order.groups.remove(old);
				}
			}
			line.order = order;
			group.lines.add(line);
		}
		return iu(true);
	}

	/** The group of its order that holds the line. */
	private static Group groupOf(Line line) {
		for (Group group : line.order.groups) {
			if (group.lines.contains(line)) {
				return group;
			}
		}
		return null;
	}

	/** The device's orders of that paid state, newest first, one page from StartIndex. */
	private List<Order> ordersPage(String device, JSONObject p) throws JSONException {
		List<Order> found = new ArrayList<>();
		for (Order order : orders) {
			if (order.device.equals(device) && order.paid == p.getInt("IsPaid")) {
				found.add(0, order);
			}
		}
		int start = Math.min(p.getInt("StartIndex"), found.size());
		return found.subList(start, Math.min(found.size(), start + ORDER_PAGE));
	}

	private JSONObject header(Order order) throws JSONException {
		int ongkir = 0;
		for (Group group : order.groups) {
			ongkir += group.ongkir;
		}
		return new JSONObject().put("OrderID", order.id + "").put("OrderDate", order.date).put("Ongkir", ongkir + "")
				.put("Resi", order.resi).put("isPaid", order.paid + "").put("isConfirm", order.confirm + "")
				.put("TransferBank", order.bank).put("TransferName", order.name).put("TransferDate", order.transferDate)
				.put("TransferAmount", order.amount).put("ShippingMethod", order.method).put("AdminComment", order.comment);
	}

	private JSONObject detail(Line line) throws JSONException {
		JSONObject product = line.product.data;
		return new JSONObject().put("OrderDetailID", line.id + "").put("ProductID", product.getString("ID"))
				.put("ProductWeight", product.getString("W")).put("OrderColor", line.color).put("OrderQuantity", line.quantity + "")
				.put("ClientComment", line.comment).put("ProductName", product.getString("N"))
				.put("ProductDescription", product.getString("D")).put("ProductPrice", product.getString("P"));
	}

	/** Direction "" gives the newest receipt, "-1" the one before ResiID, "1" the one after. */
	private JSONObject resi(JSONObject p) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject resi : list(receipts)) {
			if (resi.getString("StoreID").equals(p.getString("StoreID"))) {
				list.add(resi);
			}
		}
		JSONObject found = null;
		String direction = p.optString("");
		if (direction.isEmpty()) {
			found = list.isEmpty() ? null : list.get(list.size() - 1);
		} else {
			int id = p.getInt("ResiID");
			for (JSONObject resi : list) {
				int other = resi.getInt("ResiID");
				boolean before = direction.equals("-1") && other < id && (found == null || other > found.getInt("ResiID"));
				boolean after = direction.equals("1") && other > id && (found == null || other < found.getInt("ResiID"));
				if (before || after) {
					found = resi;
				}
			}
		}
		return found == null ? new JSONObject().put("Resi", "")
				: new JSONObject().put("Resi", found.getString("Resi")).put("ResiID", found.getString("ResiID"));
	}
}
