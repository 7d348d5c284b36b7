// Replacement for the maker's server: accounts, check codes, settings, feedback, device and vehicle binding, the vehicle dictionary.
package backend;

import backend.Backend.Device;
import backend.Backend.Fail;
import backend.Backend.User;
import backend.Backend.Vehicle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static backend.Backend.empty;
import static backend.Backend.ok;
import static backend.Backend.s;

class AccountCmds {
	static final long CODE_MINUTES = 5;
	static final String UPDATE_FILE = "Vehicle360PRO.apk";
	private final Backend b;
	private final SecureRandom random = new SecureRandom();

	AccountCmds(Backend b) {
		this.b = b;
	}

	JsonObject handle(String cmd, JsonObject req) throws IOException {
		switch (cmd) {
		case "init": return init(req);
		case "getVerCode": return verCode(req);
		case "register": return register(req);
		case "signin": return signin(req);
		case "signout": b.user(req).token = null; return ok();
		case "resetPwd": return resetPwd(req);
		case "changePwd": return changePwd(req);
		case "getMsgPushSetting": return pushSetting(b.user(req));
		case "setMsgPush": return setPush(req);
		case "addFeedback": return feedback(req);
		case "bindDeviceUser": return bindDevice(req);
		case "bindDeviceVehicle": return bindVehicle(req);
		case "unbindDeviceVehicle": return unbindVehicle(req);
		case "delUserDevVeh": return unbindDevice(req);
		case "getVehicleDictionary": return dictionary(req);
		default: return null;
		}
	}

	private JsonObject init(JsonObject req) throws IOException {
		JsonObject o = ok();
		String version = b.store.updateVersion;
		String url = b.base + "/files/" + UPDATE_FILE;
		int size = Backend.resource("files/" + UPDATE_FILE).length;
		Backend.put(o, "version", empty(version) ? s(req, "appVersion") : version,
				"isForce", !empty(version) && b.store.updateForce ? "1" : "0",
				"modifyDes", empty(version) ? "" : b.store.updateDes,
				"filePath", url,
				"fileSize", size < 1024 ? size + "B" : String.format("%.1fKB", size / 1024.0),
				"termsUrl", b.base + "/pages/terms.html",
				"purchaseUrl", b.base + "/pages/purchase.html",
				"recommendUrl", b.base + "/pages/recommend.html",
				"hotrecommendUrl", b.base + "/pages/hotrecommend.html",
				"advertiseVideoUrl", b.base + "/pages/video.html",
				"iconUrlPrefix", b.base + "/files/",
				"appShare", "我在用车360管理爱车：车况检测、油耗统计、行程轨迹随时掌握。下载地址：" + url);
		return o;
	}

	private static String phone(JsonObject req, String key) {
		String phone = s(req, key).trim();
		if (!phone.matches("\\d{11}")) {
			throw new Fail("请输入正确的手机号码");
		}
		return phone;
	}

	/** type 0: registering, 1: resetting the password. The SMS gateway is a log line. */
	private JsonObject verCode(JsonObject req) {
		String phone = phone(req, "mobile");
		String type = s(req, "type");
		boolean known = b.store.users.containsKey(phone);
		if ("0".equals(type) && known) {
			throw new Fail("该手机号已注册");
		}
		if ("1".equals(type) && !known) {
			throw new Fail("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		long expires = System.currentTimeMillis() + CODE_MINUTES * 60000;
		b.store.codes.put(phone, new String[] { code, type, String.valueOf(expires) });
		String text = "【ESOP】您的验证码是" + code + "，" + CODE_MINUTES + "分钟内有效。";
		b.sms.put(phone, text);
		System.out.println("backend SMS from 02000000000 to " + phone + ": " + text);
		return ok();
	}

	private void checkCode(String phone, JsonObject req, String type) {
		String[] code = b.store.codes.get(phone);
		if (code == null || !code[1].equals(type) || !code[0].equals(s(req, "verCode").trim())) {
			throw new Fail("验证码错误");
		}
		if (Long.parseLong(code[2]) < System.currentTimeMillis()) {
			throw new Fail("验证码已过期，请重新获取");
		}
		b.store.codes.remove(phone);
	}

	private static String password(JsonObject req, String key) {
		String pwd = s(req, key);
		if (pwd.length() < 6) {
			throw new Fail("密码至少6位");
		}
		return pwd;
	}

	private JsonObject register(JsonObject req) {
		String phone = phone(req, "mobile");
		if (b.store.users.containsKey(phone)) {
			throw new Fail("该手机号已注册");
		}
		String pwd = password(req, "password");
		checkCode(phone, req, "0");
		User u = new User();
		u.userId = b.newId();
		u.phone = phone;
		u.password = pwd;
		b.store.users.put(phone, u);
		u.chat = b.tours.createAccount(phone);
		return ok();
	}

	private JsonObject signin(JsonObject req) {
		User u = b.store.users.get(s(req, "userName").trim());
		if (u == null) {
			throw new Fail("用户不存在，请先注册");
		}
		if (!u.password.equals(s(req, "password"))) {
			throw new Fail("密码错误");
		}
		if (!u.chat) {
			u.chat = b.tours.createAccount(u.phone);
		}
		u.token = new BigInteger(128, random).toString(16);
		if (!empty(s(req, "pushId"))) {
			for (User other : b.store.users.values()) {
				if (s(req, "pushId").equals(other.pushId)) {
					other.pushId = null;
				}
			}
			u.pushId = s(req, "pushId");
		}
		JsonObject o = ok();
		o.addProperty("token", u.token);
		o.addProperty("userId", u.userId);
		Device device = empty(u.deviceId) ? null : b.store.devices.get(u.deviceId);
		Vehicle demo = b.store.vehicles.get(b.store.demoVehicleId);
		Device demoDevice = b.store.devices.get(demo.deviceId);
		boolean bound = device != null && !empty(u.vehicleId);
		// "10": no bound device and vehicle yet, the app shows the demo vehicle.
		Backend.put(o, "deviceStatus", bound ? "1" : "10",
				"deviceId", device == null ? "" : device.deviceId,
				"deviceType", device == null ? "" : device.deviceType,
				"deviceSimNo", device == null ? "" : device.simNo,
				"hasGPS", (device == null ? demoDevice : device).hasGps,
				"vehicleId", empty(u.vehicleId) ? "" : u.vehicleId,
				"demovehicleId", demo.vehicleId,
				"demodeviceId", demoDevice.deviceId,
				"demodeviceSimNo", demoDevice.simNo);
		o.add("msgOffTypes", Backend.GSON.toJsonTree(u.msgOffTypes));
		return o;
	}

	private JsonObject resetPwd(JsonObject req) {
		String phone = phone(req, "mobile");
		User u = b.store.users.get(phone);
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		String pwd = password(req, "newPwd");
		checkCode(phone, req, "1");
		u.password = pwd;
		u.token = null;
		return ok();
	}

	private JsonObject changePwd(JsonObject req) {
		User u = b.user(req);
		if (!u.userId.equals(s(req, "userId"))) {
			throw new Fail("用户信息不符，请重新登录");
		}
		if (!u.password.equals(s(req, "oldPwd"))) {
			throw new Fail("原密码错误");
		}
		u.password = password(req, "newPwd");
		return ok();
	}

	private static JsonObject pushSetting(User u) {
		JsonObject o = ok();
		o.add("msgOffTypes", Backend.GSON.toJsonTree(u.msgOffTypes));
		return o;
	}

	private JsonObject setPush(JsonObject req) {
		User u = b.user(req);
		u.msgOffTypes = new ArrayList<String>();
		JsonElement types = req.get("msgOffTypes");
		if (types != null && types.isJsonArray()) {
			for (JsonElement t : types.getAsJsonArray()) {
				u.msgOffTypes.add(t.getAsString());
			}
		}
		return pushSetting(u);
	}

	private JsonObject feedback(JsonObject req) {
		User u = b.user(req);
		if (s(req, "content").trim().isEmpty()) {
			throw new Fail("请输入反馈内容");
		}
		Map<String, String> f = new HashMap<String, String>();
		f.put("userId", u.userId);
		f.put("phone", u.phone);
		f.put("time", LocalDateTime.now().withNano(0).toString());
		for (String key : new String[] { "userName", "clientType", "title", "content", "lpno" }) {
			f.put(key, s(req, key));
		}
		b.store.feedback.add(f);
		return ok();
	}

	/** The user's own device; a device of the bindable list that nobody else has bound. */
	private JsonObject bindDevice(JsonObject req) {
		User u = b.user(req);
		Device d = b.store.devices.get(s(req, "deviceId").trim());
		if (d == null || d.deviceId.equals(b.store.vehicles.get(b.store.demoVehicleId).deviceId)) {
			throw new Fail("设备号不存在，请核对后重新输入");
		}
		if (d.userId != null && !d.userId.equals(u.userId)) {
			throw new Fail("该设备已被其他用户绑定");
		}
		if (!empty(u.deviceId) && !u.deviceId.equals(d.deviceId)) {
			throw new Fail("您已绑定设备，请先解除绑定");
		}
		d.userId = u.userId;
		u.deviceId = d.deviceId;
		JsonObject o = ok();
		o.addProperty("deviceType", d.deviceType);
		o.addProperty("deviceSimNo", d.simNo);
		return o;
	}

	private JsonObject bindVehicle(JsonObject req) {
		User u = b.user(req);
		String deviceId = s(req, "deviceId");
		if (empty(u.deviceId) || !u.deviceId.equals(deviceId)) {
			throw new Fail("请先绑定设备");
		}
		Vehicle v = b.store.vehicles.get(s(req, "vehicleId"));
		if (v == null || v.vehicleId.equals(b.store.demoVehicleId)) {
			throw new Fail("车辆不存在");
		}
		User owner = b.vehicles.owner(v);
		if (owner != null && owner != u) {
			throw new Fail("该车辆已被其他用户绑定");
		}
		for (Vehicle other : b.store.vehicles.values()) {
			if (deviceId.equals(other.deviceId) && other != v) {
				other.deviceId = null;
			}
		}
		v.deviceId = deviceId;
		u.vehicleId = v.vehicleId;
		return ok();
	}

	/** The user gives up the vehicle; its device stays with the user. */
	private JsonObject unbindVehicle(JsonObject req) {
		User u = b.user(req);
		Vehicle v = b.store.vehicles.get(s(req, "vehicleId"));
		if (v == null || !v.vehicleId.equals(u.vehicleId)) {
			throw new Fail("未绑定该车辆");
		}
		v.deviceId = null;
		u.vehicleId = null;
		return ok();
	}

	/** The user gives up the device; the vehicle stays the user's, without a device. */
	private JsonObject unbindDevice(JsonObject req) {
		User u = b.user(req);
		if (!u.userId.equals(s(req, "userId")) || empty(u.deviceId) || !u.deviceId.equals(s(req, "deviceId"))) {
			throw new Fail("未绑定该设备");
		}
		b.store.devices.get(u.deviceId).userId = null;
		for (Vehicle v : b.store.vehicles.values()) {
			if (u.deviceId.equals(v.deviceId)) {
				v.deviceId = null;
			}
		}
		u.deviceId = null;
		return ok();
	}

	/** The brands of the dictionary with the md5 of its data file (the app keeps both). */
	private JsonObject dictionary(JsonObject req) throws IOException {
		byte[] data = Backend.resource("dictionary.json");
		String md5;
		try {
			md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		JsonObject o = ok();
		o.addProperty("md5", md5);
		o.add("dataList", JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject().get("brands"));
		return o;
	}

	/**
	 * Whether a brand, series (of the given brand), transmission or fuel code is one of the
	 * dictionary's; other fields take any value.
	 */
	static boolean inDictionary(String key, String value, String brandId) {
		JsonObject dict;
		try {
			dict = JsonParser.parseString(new String(Backend.resource("dictionary.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (key.equals("transmissionType") || key.equals("fuelType")) {
			return dict.getAsJsonObject(key + "s").has(value);
		}
		if (!key.equals("brandId") && !key.equals("seriesId")) {
			return true;
		}
		for (JsonElement brand : dict.getAsJsonArray("brands")) {
			JsonObject b = brand.getAsJsonObject();
			if (key.equals("brandId") && value.equals(s(b, "brandId"))) {
				return true;
			}
			if (key.equals("seriesId") && s(b, "brandId").equals(brandId)) {
				for (JsonElement series : b.getAsJsonArray("seriesList")) {
					if (value.equals(s(series.getAsJsonObject(), "seriesId"))) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
