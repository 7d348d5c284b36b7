// Replacement for the maker's server: one loopback HTTP server for base_url, CHAT_SERVICE_URL and chat_upload_url, its files and pages, and the JSON store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {
	static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** A cmd that cannot be done: answered as result 1 with the text as note. */
	static class Fail extends RuntimeException {
		Fail(String note) {
			super(note);
		}
	}

	static class User {
		String userId, phone, password, token, pushId, deviceId, vehicleId;
		List<String> msgOffTypes = new ArrayList<String>();
		boolean chat;
	}

	static class Vehicle {
		String vehicleId, vin, lpno, engineNum, brandId, brandName, seriesId, seriesName, displacement, transmissionType, fuelType,
				foursServiceTel, insuranceTel, totalMile, auditTime, deviceId;
		double mileBase = -1;
	}

	static class Device {
		String deviceId, deviceType, simNo, vin, hasGps, userId;
	}

	static class Store {
		Map<String, User> users = new LinkedHashMap<String, User>();
		Map<String, Vehicle> vehicles = new LinkedHashMap<String, Vehicle>();
		Map<String, Device> devices = new LinkedHashMap<String, Device>();
		Map<String, String[]> codes = new HashMap<String, String[]>();
		Map<String, Map<String, Integer>> read = new HashMap<String, Map<String, Integer>>();
		List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
		String demoVehicleId, updateVersion, updateDes;
		boolean updateForce;
		int nextId;
		double fuelPrice;
		int maintainEvery;
	}

	final File dir;
	final Store store;
	final String base;
	final AccountCmds accounts = new AccountCmds(this);
	final VehicleCmds vehicles = new VehicleCmds(this);
	final TourCmds tours = new TourCmds(this);
	final Map<String, String> sms = new HashMap<String, String>();
	private final HttpServer http;

	private Backend(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		File file = new File(dir, "store.json");
		if (file.exists()) {
			store = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class);
		} else {
			store = GSON.fromJson(new String(resource("seed.json"), StandardCharsets.UTF_8), Store.class);
			for (Vehicle v : store.vehicles.values()) {
				if (v.auditTime.startsWith("+")) {
					v.auditTime = LocalDate.now().plusDays(Integer.parseInt(v.auditTime.substring(1))).toString();
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static Backend start(int port, File dir) throws IOException {
		return new Backend(port, dir);
	}

	public void stop() {
		http.stop(0);
		tours.close();
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(Integer.getInteger("backend.port", 18080), new File(System.getProperty("backend.dir", "target/backend")));
		System.out.println("backend: " + b.base + "/v360/iovsaas, " + b.base + "/XMPPWebService/XMPPWebService, store " + b.dir);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last check code sent to the phone (the SMS gateway stand-in), or null. */
	public synchronized String verCode(String phone) {
		String[] code = store.codes.get(phone);
		return code == null ? null : code[0];
	}

	/** The text of the last check-code SMS to the phone, as the gateway would send it, or null. */
	public synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** Offers the given version as an update from now on (forced or not); null offers none. */
	public synchronized void setUpdate(String version, boolean forced, String description) {
		store.updateVersion = version;
		store.updateForce = forced;
		store.updateDes = description;
		save();
	}

	static byte[] resource(String name) throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	synchronized void save() {
		try {
			File tmp = new File(dir, "store.json.tmp");
			Files.write(tmp.toPath(), GSON.toJson(store).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), new File(dir, "store.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.addProperty("note", "");
		return o;
	}

	/** Adds key, value pairs (text, numbers, booleans) to a reply object. */
	static JsonObject put(JsonObject o, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
		}
		return o;
	}

	/** A request value as text: "" when missing or null. */
	static String s(JsonObject req, String key) {
		JsonElement e = req.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The signed-in user of the request's token. */
	User user(JsonObject req) {
		String token = s(req, "token");
		for (User u : store.users.values()) {
			if (!empty(token) && token.equals(u.token)) {
				return u;
			}
		}
		throw new Fail("登录已失效，请重新登录");
	}

	String newId() {
		return String.valueOf(++store.nextId);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/") || path.startsWith("/pages/")) {
				serve(ex, path);
			} else if (path.equals("/XMPPWebService/OfflineFileService")) {
				reply(ex, 200, "application/json; charset=utf-8", upload(body).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/v360/iovsaas") || path.equals("/XMPPWebService/XMPPWebService")) {
				JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				String cmd = s(req, "cmd");
				JsonObject res;
				try {
					if (path.startsWith("/XMPP")) {
						res = tours.handle(cmd, req.has("params") ? req.getAsJsonObject("params") : new JsonObject());
					} else {
						synchronized (this) {
							res = accounts.handle(cmd, req);
							if (res == null) {
								res = vehicles.handle(cmd, req);
							}
							if (res == null) {
								throw new Fail("未知命令：" + cmd);
							}
							save();
						}
					}
				} catch (Fail f) {
					res = new JsonObject();
					res.addProperty("result", 1);
					res.addProperty("note", f.getMessage());
				}
				System.out.println("backend " + cmd + " -> " + res.get("result") + " " + s(res, "note"));
				reply(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Uploaded files (store folder), the update file and pages (data files), brand logos (drawn). */
	private void serve(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.indexOf('/', 1) + 1);
		byte[] data = null;
		if (!name.contains("..")) {
			File upload = new File(dir, "files/" + name);
			data = upload.isFile() ? Files.readAllBytes(upload.toPath()) : resource(path.substring(1));
			if (data == null && name.matches("logo/brand_\\d+\\.png")) {
				data = logo(Integer.parseInt(name.replaceAll("\\D", "")));
			}
		}
		if (data == null) {
			reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
					: name.endsWith(".jpeg") || name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			reply(ex, 200, type, data);
		}
	}

	/** A plain square in a colour of its own per brand. */
	private static byte[] logo(int brand) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB(brand * 0.17f, 0.6f, 0.8f);
		for (int i = 0; i < 64 * 64; i++) {
			img.setRGB(i % 64, i / 64, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * The offline file upload: two-byte header length, the JSON header {name, type, size, from, to,
	 * isAlbumPhoto}, then the file. The file is kept under files/ and served back; a picture also
	 * gets a thumbnail.
	 */
	private JsonObject upload(byte[] body) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
		byte[] header = new byte[in.readUnsignedShort()];
		in.readFully(header);
		JsonObject head = JsonParser.parseString(new String(header, StandardCharsets.UTF_8)).getAsJsonObject();
		byte[] content = in.readAllBytes();
		String type = s(head, "type").replaceAll("[^A-Za-z0-9]", "");
		String name;
		synchronized (this) {
			name = "up" + newId() + "." + (type.isEmpty() ? "bin" : type);
			save();
		}
		File files = new File(dir, "files");
		files.mkdirs();
		Files.write(new File(files, name).toPath(), content);
		JsonObject res = ok();
		res.addProperty("fileUrl", base + "/files/" + name);
		res.addProperty("type", type);
		res.addProperty("name", s(head, "name"));
		res.addProperty("size", content.length);
		res.addProperty("thumbnailUrl", base + "/files/" + thumbnail(files, name, content));
		return res;
	}

	/** A copy at most 160 pixels wide for a picture; the file itself for anything else. */
	private static String thumbnail(File files, String name, byte[] content) throws IOException {
		BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(content));
		if (img == null) {
			return name;
		}
		int w = Math.min(160, img.getWidth());
		int h = Math.max(1, img.getHeight() * w / img.getWidth());
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		small.getGraphics().drawImage(img.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
		String thumb = "thumb_" + name.replaceAll("\\.[^.]*$", "") + ".jpeg";
		ImageIO.write(small, "jpeg", new File(files, thumb));
		return thumb;
	}
}
