// Replacement for the maker's server: vehicle data, diagnosis, fuel statistics, trips and tracks, messages and tickets, computed from the device reports in backend/samples.csv.
package backend;

import backend.Backend.Device;
import backend.Backend.Fail;
import backend.Backend.User;
import backend.Backend.Vehicle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.empty;
import static backend.Backend.ok;
import static backend.Backend.s;

class VehicleCmds {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] FIELDS = { "lpno", "vin", "engineNum", "brandId", "brandName", "seriesId", "seriesName", "displacement",
			"transmissionType", "fuelType", "totalMile", "foursServiceTel", "insuranceTel", "auditTime" };
	/** realTimeDetect rows (the order of ObdItemDescriptions): name, unit, normal range. */
	static final String[][] OBD = { { "发动机转速", "rpm", "600", "4000" }, { "车速", "km/h", "0", "120" }, { "冷却液温度", "℃", "80", "105" },
			{ "蓄电池电压", "V", "13.5", "14.5" }, { "进气温度", "℃", "-20", "60" }, { "进气歧管绝对压力", "kPa", "20", "102" },
			{ "空气流量", "g/s", "2", "50" }, { "节气门开度", "%", "0", "100" }, { "发动机负荷", "%", "15", "85" },
			{ "点火提前角", "°", "0", "40" }, { "短期燃油修正", "%", "-10", "10" }, { "长期燃油修正", "%", "-10", "10" },
			{ "燃油压力", "kPa", "300", "400" }, { "瞬时油耗", "L/100km", "0", "15" } };

	/** One device report (a row of samples.csv); rpm 0 means parked. */
	static class Sample {
		String dev, ev, codes;
		int day, sec;
		double lat, lon, spd, rpm, cool, volt, fuel, mile, level;
		String[] ext;
	}

	static class Sum {
		double mile, fuel;
		long secs;
		int acc, dec, brake, swerve;
	}

	static class Msg {
		String id, msg;
		LocalDateTime time;
		int type;
	}

	static final List<Sample> SAMPLES = new ArrayList<Sample>();
	static final List<String[]> PLACES = csv("/amap_places.csv"), TICKETS = csv("/backend/tickets.csv");
	static final Map<String, String[]> FAULTS = new HashMap<String, String[]>();
	static int lastDay;

	static {
		for (String[] r : csv("/backend/samples.csv")) {
			Sample s = new Sample();
			s.dev = r[0];
			s.day = Integer.parseInt(r[1]);
			s.sec = LocalDateTime.parse("2000-01-01T" + r[2]).toLocalTime().toSecondOfDay();
			double[] d = new double[9];
			for (int i = 0; i < 9; i++) {
				d[i] = Double.parseDouble(r[3 + i]);
			}
			s.lat = d[0]; s.lon = d[1]; s.spd = d[2]; s.rpm = d[3]; s.cool = d[4]; s.volt = d[5]; s.fuel = d[6]; s.mile = d[7]; s.level = d[8];
			s.ext = Arrays.copyOfRange(r, 12, 21);
			s.ev = r[21];
			s.codes = r.length > 22 ? r[22] : "";
			SAMPLES.add(s);
			lastDay = Math.max(lastDay, s.day);
		}
		for (String[] r : csv("/backend/faults.csv")) {
			FAULTS.put(r[0], r);
		}
	}

	/** Rows of a data file, without its # comments and its header line. */
	static List<String[]> csv(String name) {
		try {
			List<String[]> rows = new ArrayList<String[]>();
			boolean header = !name.contains("amap");
			for (String line : new String(Backend.class.getResourceAsStream(name).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				if (!header) {
					rows.add(line.trim().split(",", -1));
				}
				header = false;
			}
			return rows;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private final Backend b;

	VehicleCmds(Backend b) {
		this.b = b;
	}

	JsonObject handle(String cmd, JsonObject req) {
		switch (cmd) {
		case "getVehicleInfo": return vehicleInfo(req);
		case "modifyVehicleInfo": return modify(req);
		case "vehicleRealData": return realData(req);
		case "realTimeDetect": return detectTable(req);
		case "getDetectionResult": return detection(req);
		case "vehRecentDaySum": return recentDays(req);
		case "vehCompareDaySum": return compareDays(req);
		case "vehicleStatisticalData": return statistics(req);
		case "getTrafficTickets": return tickets(req);
		case "msgListPage": return messagePage(req);
		case "msgList": return messagePoll(req);
		case "vehicleStatusData": return status(req);
		case "vehicleSegmentData": return segments(req);
		case "segTrackDetailData": return track(req);
		case "vehicleRecentTrack": return recentTrack(req);
		default: return null;
		}
	}

	// ---- vehicles

	User owner(Vehicle v) {
		for (User u : b.store.users.values()) {
			if (v.vehicleId.equals(u.vehicleId)) {
				return u;
			}
		}
		return null;
	}

	/** The vehicle the app shows the user: the own one with its device, else the demo vehicle. */
	Vehicle shown(User u) {
		boolean bound = !empty(u.deviceId) && !empty(u.vehicleId);
		return b.store.vehicles.get(bound ? u.vehicleId : b.store.demoVehicleId);
	}

	/** The request's vehicle, which must be the user's own or the demo vehicle. */
	private Vehicle vehicle(User u, JsonObject req) {
		String id = s(req, "vehicleId");
		if (empty(id)) {
			throw new Fail("请先绑定车辆");
		}
		if (!id.equals(u.vehicleId) && !id.equals(b.store.demoVehicleId) || !b.store.vehicles.containsKey(id)) {
			throw new Fail("车辆不存在");
		}
		return b.store.vehicles.get(id);
	}

	private Vehicle vehicle(JsonObject req) {
		return vehicle(b.user(req), req);
	}

	private Vehicle byVin(User u, String vin) {
		for (Vehicle v : b.store.vehicles.values()) {
			if (vin.equalsIgnoreCase(v.vin)) {
				User owner = owner(v);
				if (v.vehicleId.equals(b.store.demoVehicleId) || owner != null && owner != u) {
					throw new Fail("该车辆已被其他用户绑定");
				}
				return v;
			}
		}
		Vehicle v = new Vehicle();
		v.vehicleId = b.newId();
		v.vin = vin.toUpperCase();
		b.store.vehicles.put(v.vehicleId, v);
		return v;
	}

	/** By vehicleId; by the VIN that the user's device reads from the car; or by a typed VIN (a new vehicle if unknown). */
	private JsonObject vehicleInfo(JsonObject req) {
		User u = b.user(req);
		Vehicle v;
		if (!empty(s(req, "vehicleId"))) {
			v = vehicle(u, req);
		} else if (!empty(s(req, "deviceId"))) {
			Device d = b.store.devices.get(s(req, "deviceId"));
			if (d == null || !u.userId.equals(d.userId)) {
				throw new Fail("请先绑定设备");
			}
			if (empty(d.vin)) {
				throw new Fail("设备暂未读取到车辆信息");
			}
			v = byVin(u, d.vin);
		} else if (s(req, "vin").trim().length() == 17) {
			v = byVin(u, s(req, "vin").trim());
		} else {
			throw new Fail("请输入17位车架号");
		}
		JsonObject o = ok();
		for (String key : FIELDS) {
			o.addProperty(key, key.equals("totalMile") ? odometer(v) : field(v, key));
		}
		o.addProperty("vehicleId", v.vehicleId);
		JsonArray locked = new JsonArray();
		if (vinFromDevice(v)) {
			locked.add("vin");
		}
		o.add("notModProList", locked);
		return o;
	}

	private static String field(Vehicle v, String key) {
		try {
			Object value = Vehicle.class.getDeclaredField(key).get(v);
			return value == null ? "" : value.toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean vinFromDevice(Vehicle v) {
		for (Device d : b.store.devices.values()) {
			if (!empty(v.vin) && v.vin.equalsIgnoreCase(d.vin)) {
				return true;
			}
		}
		return false;
	}

	/** The three forms (all fields, audit time, total mileage) change just the fields they send. */
	private JsonObject modify(JsonObject req) {
		User u = b.user(req);
		Vehicle v = b.store.vehicles.get(s(req, "vehicleId"));
		if (v == null) {
			throw new Fail("车辆不存在");
		}
		if (v.vehicleId.equals(b.store.demoVehicleId)) {
			throw new Fail("示例车辆的信息不能修改");
		}
		User owner = owner(v);
		if (owner != null && owner != u) {
			throw new Fail("无权修改该车辆");
		}
		Map<String, String> changes = new java.util.LinkedHashMap<String, String>();
		for (String key : FIELDS) {
			JsonElement e = req.get(key);
			if (e == null || e.isJsonNull()) {
				continue;
			}
			String value = e.getAsString().trim();
			if (!empty(value) && !AccountCmds.inDictionary(key, value, req.has("brandId") ? s(req, "brandId") : v.brandId)) {
				throw new Fail("车型数据有误，请从列表中重新选择");
			}
			if (key.equals("vin") && !value.equalsIgnoreCase(v.vin) && (vinFromDevice(v) || value.length() != 17)) {
				throw new Fail(vinFromDevice(v) ? "车架号由设备读取，不能修改" : "请输入17位车架号");
			}
			if (key.equals("totalMile") && !value.matches("(\\d{1,7}(\\.\\d+)?)?")) {
				throw new Fail("请输入正确的总里程");
			}
			if (key.equals("auditTime") && !empty(value) && parseDay(value) == null) {
				throw new Fail("请输入正确的年审日期");
			}
			// "0.0" is the mileage that getVehicleInfo gives while none is set.
			changes.put(key, key.equals("totalMile") && value.equals("0.0") ? "" : value);
		}
		// Checked first, so a refused request changes nothing.
		for (Map.Entry<String, String> change : changes.entrySet()) {
			String key = change.getKey(), value = change.getValue();
			try {
				Vehicle.class.getDeclaredField(key).set(v, value);
			} catch (ReflectiveOperationException x) {
				throw new IllegalStateException(x);
			}
			if (key.equals("totalMile") && !value.isEmpty()) {
				List<Sample> ss = samples(v);
				v.mileBase = ss.isEmpty() ? -1 : ss.get(ss.size() - 1).mile;
			}
		}
		return ok();
	}

	private static LocalDate parseDay(String text) {
		try {
			return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The odometer: the total mileage last set plus what the device has counted since ("0.0" while none is set). */
	private String odometer(Vehicle v) {
		List<Sample> ss = samples(v);
		if (empty(v.totalMile) || ss.isEmpty()) {
			return empty(v.totalMile) ? "0.0" : v.totalMile;
		}
		return String.valueOf(Math.round(odometer(v, ss, ss.get(ss.size() - 1))));
	}

	private static double odometer(Vehicle v, List<Sample> ss, Sample s) {
		return Double.parseDouble(v.totalMile) + s.mile - (v.mileBase >= 0 ? v.mileBase : ss.get(0).mile);
	}

	// ---- samples, days, trips

	static List<Sample> samples(Vehicle v) {
		List<Sample> list = new ArrayList<Sample>();
		for (Sample s : SAMPLES) {
			if (s.dev.equals(v.deviceId)) {
				list.add(s);
			}
		}
		return list;
	}

	/** Report times are shifted so that the data's last day is yesterday. */
	static LocalDateTime time(Sample s) {
		return LocalDate.now().minusDays(lastDay - s.day + 1).atStartOfDay().plusSeconds(s.sec);
	}

	static long seconds(Sample a, Sample b) {
		return (b.day - a.day) * 86400L + b.sec - a.sec;
	}

	private static Sample latest(Vehicle v, boolean driving) {
		Sample last = null;
		for (Sample s : samples(v)) {
			if (!driving || s.rpm > 0) {
				last = s;
			}
		}
		if (last == null) {
			throw new Fail("暂无车辆数据，请确认设备已插好并点火行驶一段时间");
		}
		return last;
	}

	/** Trips: runs of running-engine reports without a gap of over five minutes. */
	static List<List<Sample>> trips(List<Sample> ss) {
		List<List<Sample>> trips = new ArrayList<List<Sample>>();
		List<Sample> cur = null;
		Sample prev = null;
		for (Sample s : ss) {
			if (s.rpm <= 0) {
				cur = null;
			} else {
				if (cur == null || seconds(prev, s) > 300) {
					cur = new ArrayList<Sample>();
					trips.add(cur);
				}
				cur.add(s);
			}
			prev = s;
		}
		return trips;
	}

	static List<List<Sample>> trips(Vehicle v, LocalDateTime from, LocalDateTime to) {
		List<Sample> in = new ArrayList<Sample>();
		for (Sample s : samples(v)) {
			LocalDateTime t = time(s);
			if ((from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to)) && !t.isAfter(LocalDateTime.now())) {
				in.add(s);
			}
		}
		return trips(in);
	}

	static Sum sum(List<List<Sample>> trips) {
		Sum sum = new Sum();
		for (List<Sample> t : trips) {
			Sample first = t.get(0), last = t.get(t.size() - 1);
			sum.mile += last.mile - first.mile;
			sum.fuel += last.fuel - first.fuel;
			sum.secs += seconds(first, last);
			for (Sample s : t) {
				for (char c : s.ev.toCharArray()) {
					sum.acc += c == 'A' ? 1 : 0;
					sum.dec += c == 'D' ? 1 : 0;
					sum.brake += c == 'B' ? 1 : 0;
					sum.swerve += c == 'S' ? 1 : 0;
				}
			}
		}
		return sum;
	}

	/** Trips by the day they start on, latest day first. */
	static TreeMap<LocalDate, List<List<Sample>>> days(List<List<Sample>> trips) {
		TreeMap<LocalDate, List<List<Sample>>> days = new TreeMap<LocalDate, List<List<Sample>>>(Collections.reverseOrder());
		for (List<Sample> t : trips) {
			days.computeIfAbsent(time(t.get(0)).toLocalDate(), k -> new ArrayList<List<Sample>>()).add(t);
		}
		return days;
	}

	static double round(double x, int places) {
		double f = Math.pow(10, places);
		return Math.round(x * f) / f;
	}

	/** 1 decimal, none for a whole number. */
	static String number(double x) {
		double r = round(x, 1);
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	static String duration(long secs) {
		return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
	}

	static LocalDateTime bound(String text, boolean end) {
		text = text.trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			if (text.length() <= 10) {
				LocalDate day = LocalDate.parse(text);
				return end ? day.atTime(23, 59, 59) : day.atStartOfDay();
			}
			return LocalDateTime.parse(text.replace(' ', 'T') + (text.length() == 16 ? ":00" : ""));
		} catch (RuntimeException e) {
			throw new Fail("时间格式不正确：" + text);
		}
	}

	// ---- fuel statistics

	/** One FuelData / Report entry; days > 1 gives the daily average over that many days. */
	private JsonObject fuelData(String time, Sum sum, int days) {
		JsonObject o = new JsonObject();
		Backend.put(o, "time", time,
				"runDuration", sum.secs / days,
				"mile", round(sum.mile / days, 1),
				"averageSpeed", round(sum.secs == 0 ? 0 : sum.mile * 3600 / sum.secs, 1),
				"fuel", round(sum.fuel / days, 2),
				"fuelPHKM", round(sum.mile == 0 ? 0 : sum.fuel * 100 / sum.mile, 1),
				"fuelCost", round(sum.fuel * b.store.fuelPrice / days, 1),
				"hAccelerateTimes", Math.round((double) sum.acc / days),
				"hDecelerateTimes", Math.round((double) sum.dec / days),
				"hBrakeTimes", Math.round((double) sum.brake / days),
				"hSwerveTimes", Math.round((double) sum.swerve / days));
		return o;
	}

	/** The request's page (pageNo from 0, pageSize) of a list, with pageNo, pages and records in the reply. */
	static <T> List<T> page(List<T> all, JsonObject req, JsonObject reply, int defaultSize) {
		int size = Math.max(1, req.has("pageSize") ? req.get("pageSize").getAsInt() : defaultSize);
		int page = Math.max(0, req.has("pageNo") ? req.get("pageNo").getAsInt() : 0);
		Backend.put(reply, "pageNo", page,
				"pages", (all.size() + size - 1) / size,
				"records", all.size());
		return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
	}

	private static JsonObject list(JsonArray data, String noDataNote) {
		return list(ok(), data, noDataNote);
	}

	private static JsonObject list(JsonObject o, JsonArray data, String noDataNote) {
		o.add("dataList", data);
		if (data.size() == 0) {
			o.addProperty("note", noDataNote);
		}
		return o;
	}

	/** The last recentDay days with driving, latest first. */
	private JsonObject recentDays(JsonObject req) {
		int n = Math.max(1, req.has("recentDay") ? req.get("recentDay").getAsInt() : 1);
		JsonArray data = new JsonArray();
		for (Map.Entry<LocalDate, List<List<Sample>>> day : days(trips(vehicle(req), null, null)).entrySet()) {
			if (data.size() < n) {
				data.add(fuelData(day.getKey().toString(), sum(day.getValue()), 1));
			}
		}
		return list(data, "暂无行车数据");
	}

	/** The latest day with driving and the daily average of all days with driving. */
	private JsonObject compareDays(JsonObject req) {
		TreeMap<LocalDate, List<List<Sample>>> days = days(trips(vehicle(req), null, null));
		JsonArray data = new JsonArray();
		if (!days.isEmpty()) {
			List<List<Sample>> all = new ArrayList<List<Sample>>();
			for (List<List<Sample>> trips : days.values()) {
				all.addAll(trips);
			}
			data.add(fuelData(days.firstKey().toString(), sum(days.firstEntry().getValue()), 1));
			data.add(fuelData(days.lastKey() + "至" + days.firstKey(), sum(all), days.size()));
		}
		return list(data, "暂无行车数据");
	}

	/** Per day of the range, in date order. */
	private JsonObject statistics(JsonObject req) {
		Vehicle v = vehicle(req);
		JsonArray data = new JsonArray();
		List<Map.Entry<LocalDate, List<List<Sample>>>> days = new ArrayList<Map.Entry<LocalDate, List<List<Sample>>>>(
				days(trips(v, bound(s(req, "beginTime"), false), bound(s(req, "endTime"), true))).entrySet());
		Collections.reverse(days);
		for (Map.Entry<LocalDate, List<List<Sample>>> day : days) {
			JsonObject o = fuelData(day.getKey().toString(), sum(day.getValue()), 1);
			JsonObject r = new JsonObject();
			for (String key : new String[] { "time", "mile", "fuelCost", "fuelPHKM", "fuel" }) {
				r.add(key, o.get(key));
			}
			data.add(r);
		}
		return list(data, "该时间段内暂无行车数据");
	}

	// ---- live data and diagnosis

	private JsonObject realData(JsonObject req) {
		JsonObject o = ok();
		o.addProperty("fuelPressure", (float) latest(vehicle(req), false).level);
		return o;
	}

	private static double[] values(Vehicle v, Sample s) {
		double[] x = new double[14];
		x[0] = s.rpm; x[1] = s.spd; x[2] = s.cool; x[3] = s.volt;
		for (int i = 0; i < 9; i++) {
			x[4 + i] = Double.parseDouble(s.ext[i]);
		}
		List<Sample> ss = samples(v);
		Sample prev = ss.get(Math.max(0, ss.indexOf(s) - 1));
		x[13] = s.mile > prev.mile ? (s.fuel - prev.fuel) * 100 / (s.mile - prev.mile) : 0;
		return x;
	}

	private JsonObject detectTable(JsonObject req) {
		Vehicle v = vehicle(req);
		double[] x = values(v, latest(v, true));
		JsonArray table = new JsonArray();
		for (int i = 0; i < OBD.length; i++) {
			boolean normal = x[i] >= Double.parseDouble(OBD[i][2]) && x[i] <= Double.parseDouble(OBD[i][3]);
			JsonArray row = new JsonArray();
			row.add(String.valueOf(i + 1));
			row.add(OBD[i][0]);
			row.add("<font color=\"" + (normal ? "#2e7d32" : "#d32f2f") + "\">" + number(x[i]) + "</font> " + OBD[i][1]);
			row.add(OBD[i][2] + "~" + OBD[i][3] + " " + OBD[i][1]);
			table.add(row);
		}
		JsonObject o = ok();
		o.add("metaTitle", Backend.GSON.toJsonTree(Arrays.asList("检测项目", "当前值")));
		o.add("tableData", table);
		return o;
	}

	/** Score and faults from the active fault codes and the last readings. */
	private JsonObject detection(JsonObject req) {
		Vehicle v = vehicle(req);
		Sample last = latest(v, false), run = latest(v, true);
		JsonArray faults = new JsonArray();
		int score = 100;
		for (String code : last.codes.isEmpty() ? new String[0] : last.codes.split(";")) {
			String[] f = FAULTS.get(code);
			score -= f == null ? 10 : Integer.parseInt(f[2]);
			faults.add(fault(code, f == null ? "未知系统" : f[1], f == null ? "未知故障码" : f[3]));
		}
		if (run.cool > 105) {
			score -= 10;
			faults.add(fault("", "", "冷却液温度过高（" + round(run.cool, 0) + "℃），请检查冷却系统"));
		}
		if (run.volt < 13.2) {
			score -= 5;
			faults.add(fault("", "", "发动机运转时充电电压偏低（" + run.volt + "V），请检查发电机"));
		}
		if (last.rpm <= 0 && last.volt > 0 && last.volt < 12.0) {
			score -= 5;
			faults.add(fault("", "", "蓄电池电压偏低（" + last.volt + "V），请检查蓄电池"));
		}
		JsonObject o = ok();
		o.addProperty("examScore", Math.max(0, score));
		o.addProperty("note", faults.size() == 0 ? "车况良好，未发现异常" : "发现" + faults.size() + "项异常，建议尽快检修");
		if (!"0".equals(s(req, "hasList"))) {
			o.add("dataList", faults);
		}
		return o;
	}

	private static JsonObject fault(String code, String type, String desc) {
		JsonObject o = new JsonObject();
		Backend.put(o, "troubleCode", code,
				"troubleDesc", desc,
				"faultType", type);
		return o;
	}

	private JsonObject status(JsonObject req) {
		Vehicle v = vehicle(req);
		Sample s = latest(v, false);
		List<Sample> ss = samples(v);
		int direction = 0;
		for (int i = ss.indexOf(s); i > 0; i--) {
			Sample a = ss.get(i - 1), c = ss.get(i);
			if (a.lat != c.lat || a.lon != c.lon) {
				double dx = (c.lon - a.lon) * Math.cos(Math.toRadians(c.lat)), dy = c.lat - a.lat;
				direction = (int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
				break;
			}
		}
		LocalDateTime t = time(s);
		JsonObject o = ok();
		Backend.put(o, "posTime", t.format(TIME),
				"alarmTime", s.codes.isEmpty() ? "" : t.format(TIME),
				"serviceStatus", 1,
				"speed", s.spd,
				"direction", direction,
				"latitude", s.lat,
				"longitude", s.lon,
				"storageBatteryVoltage", s.volt,
				"deviceStatus", s.volt > 0 ? 1 : 0,
				"coolLiquidTemp", s.cool,
				"rotateSpeed", s.rpm,
				"onlineStatus", t.isAfter(LocalDateTime.now().minusMinutes(10)) ? 1 : 0,
				"alarmStatus", s.codes.isEmpty() ? 0 : 1,
				"posMethod", 1,
				"canSpeed", s.spd);
		return o;
	}

	// ---- trips and tracks

	/** The nearest place of the AMap place list (GCJ-02) to a GPS position. */
	static String address(Sample s) {
		GeoPoint p = CoordinateConverter.wgsToGcj(new GeoPoint(s.lat, s.lon));
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double dy = Double.parseDouble(place[5]) - p.latitude;
			double dx = (Double.parseDouble(place[6]) - p.longitude) * Math.cos(Math.toRadians(p.latitude));
			if (dx * dx + dy * dy < bestDist) {
				bestDist = dx * dx + dy * dy;
				best = place;
			}
		}
		return best[4] + best[0] + (Math.sqrt(bestDist) * 111000 > 500 ? "附近" : "");
	}

	static final String[] SEGMENT_COLUMNS = { "startTime", "endTime", "startAddr", "endAddr", "startLat", "startLon", "endLat", "endLon",
			"mile", "runDuration", "averageSpeed", "fuel", "averageFuel", "hAccelerateTimes", "hDecelerateTimes", "hBrakeTimes", "hSwerveTimes" };

	/** Trips of the range (or all), latest first, paged when pageNo is sent. */
	private JsonObject segments(JsonObject req) {
		Vehicle v = vehicle(req);
		List<List<Sample>> trips = trips(v, bound(s(req, "beginTime"), false), bound(s(req, "endTime"), true));
		Collections.reverse(trips);
		JsonArray data = new JsonArray();
		JsonObject o = ok();
		for (List<Sample> t : page(trips, req, o, trips.size())) {
			Sample a = t.get(0), z = t.get(t.size() - 1);
			Sum sum = sum(Collections.singletonList(t));
			JsonArray row = new JsonArray();
			for (Object value : new Object[] { time(a).format(TIME), time(z).format(TIME), address(a), address(z), a.lat, a.lon, z.lat, z.lon,
					round(sum.mile, 1), duration(sum.secs), round(sum.secs == 0 ? 0 : sum.mile * 3600 / sum.secs, 1), round(sum.fuel, 2),
					round(sum.mile == 0 ? 0 : sum.fuel * 100 / sum.mile, 1), sum.acc, sum.dec, sum.brake, sum.swerve }) {
				row.add(String.valueOf(value));
			}
			data.add(row);
		}
		o.add("metaData", Backend.GSON.toJsonTree(SEGMENT_COLUMNS));
		return list(o, data, "暂无行程记录");
	}

	/** The driving points of a time range with their totals. */
	private JsonObject track(JsonObject req) {
		Vehicle v = vehicle(req);
		List<List<Sample>> trips = trips(v, bound(s(req, "beginTime"), false), bound(s(req, "endTime"), true));
		if (trips.isEmpty()) {
			throw new Fail("该时间段内没有行车轨迹");
		}
		JsonArray points = new JsonArray();
		for (List<Sample> t : trips) {
			for (Sample p : t) {
				points.add(Backend.GSON.toJsonTree(Arrays.asList(time(p).format(TIME), String.valueOf(p.lat), String.valueOf(p.lon),
						String.valueOf(p.spd))));
			}
		}
		Sum sum = sum(trips);
		JsonObject o = ok();
		Backend.put(o, "mile", String.valueOf(round(sum.mile, 1)),
				"runDuration", duration(sum.secs),
				"averageSpeed", String.valueOf(round(sum.secs == 0 ? 0 : sum.mile * 3600 / sum.secs, 1)),
				"fuel", String.valueOf(round(sum.fuel, 2)),
				"fuelCost", String.valueOf(round(sum.fuel * b.store.fuelPrice, 1)));
		o.add("metadata", Backend.GSON.toJsonTree(Arrays.asList("time", "latitude", "longitude", "speed")));
		o.add("dataList", points);
		return o;
	}

	/** The last trip of a user's own vehicle: [longitude, latitude, title] per point. */
	private JsonObject recentTrack(JsonObject req) {
		b.user(req);
		User member = null;
		for (User u : b.store.users.values()) {
			if (u.userId.equals(s(req, "userId"))) {
				member = u;
			}
		}
		if (member == null) {
			throw new Fail("用户不存在");
		}
		JsonArray points = new JsonArray();
		if (!empty(member.deviceId) && !empty(member.vehicleId)) {
			List<List<Sample>> trips = trips(b.store.vehicles.get(member.vehicleId), null, null);
			for (Sample p : trips.isEmpty() ? new ArrayList<Sample>() : trips.get(trips.size() - 1)) {
				points.add(Backend.GSON.toJsonTree(Arrays.asList(String.valueOf(p.lon), String.valueOf(p.lat),
						time(p).format(DateTimeFormatter.ofPattern("HH:mm")) + " " + address(p))));
			}
		}
		JsonObject o = ok();
		o.add("pointdata", points);
		return o;
	}

	// ---- tickets

	private JsonObject tickets(JsonObject req) {
		Vehicle v = vehicle(req);
		if (empty(v.lpno)) {
			throw new Fail("请先完善车辆资料（车牌号）");
		}
		List<String[]> list = new ArrayList<String[]>();
		for (String[] t : TICKETS) {
			if (t[0].equalsIgnoreCase(v.lpno)) {
				list.add(t);
			}
		}
		list.sort((x, y) -> Integer.parseInt(x[1]) - Integer.parseInt(y[1]));
		JsonArray data = new JsonArray();
		JsonObject reply = ok();
		for (String[] t : page(list, req, reply, 10)) {
			JsonObject o = new JsonObject();
			Backend.put(o, "time", LocalDate.now().minusDays(Integer.parseInt(t[1])) + " " + t[2],
					"address", t[3],
					"reason", t[4],
					"fines", t[5],
					"points", t[6],
					"ticketNo", t[7],
					"note", t[8]);
			data.add(o);
		}
		return list(reply, data, "暂无违章记录");
	}

	// ---- messages

	/** Messages that arise from the reports and the vehicle's dates, latest first. */
	List<Msg> messages(Vehicle v) {
		List<Msg> list = new ArrayList<Msg>();
		List<Sample> ss = samples(v);
		Sample prev = null;
		for (Sample s : ss) {
			String at = s.dev + "/" + s.day + "/" + s.sec;
			List<String> before = prev == null ? new ArrayList<String>() : Arrays.asList(prev.codes.split(";"));
			for (String code : s.codes.isEmpty() ? new String[0] : s.codes.split(";")) {
				if (!before.contains(code)) {
					String[] f = FAULTS.get(code);
					add(list, 1, at + code, time(s), "车辆出现故障码" + code + (f == null ? "" : "：" + f[3]) + "，请及时检修");
				}
			}
			if (s.rpm <= 0 && s.volt > 0 && s.volt < 12.0) {
				add(list, 8, at, time(s), "蓄电池电压过低（" + s.volt + "V），请检查蓄电池，以免无法启动");
			}
			if (s.ev.contains("P")) {
				add(list, 9, at, time(s), "设备断电，请检查设备是否插好");
			}
			boolean start = s.rpm > 0 && (prev == null || prev.rpm <= 0 || seconds(prev, s) > 300);
			if (start && s.sec < 5 * 3600) {
				add(list, 17, at, time(s), "车辆于" + time(s).format(DateTimeFormatter.ofPattern("HH:mm")) + "点火，请确认是否本人操作");
			}
			if (prev != null && !empty(v.totalMile) && b.store.maintainEvery > 0) {
				long was = (long) (odometer(v, ss, prev) / b.store.maintainEvery), now = (long) (odometer(v, ss, s) / b.store.maintainEvery);
				if (now > was) {
					add(list, 2, at, time(s), "车辆已行驶" + now * b.store.maintainEvery + "公里，请及时保养");
				}
			}
			prev = s;
		}
		LocalDate audit = empty(v.auditTime) ? null : parseDay(v.auditTime);
		if (audit != null && !LocalDate.now().isAfter(audit)) {
			add(list, 15, v.vehicleId + "/" + audit, audit.minusDays(30).atTime(9, 0), "车辆年审日期为" + audit + "，请及时办理年审");
		}
		list.removeIf(m -> m.time.isAfter(LocalDateTime.now()));
		list.sort((x, y) -> y.time.compareTo(x.time));
		return list;
	}

	private static void add(List<Msg> list, int type, String at, LocalDateTime time, String text) {
		Msg m = new Msg();
		m.type = type;
		m.id = type + "@" + at;
		m.time = time;
		m.msg = text;
		list.add(m);
	}

	/** Read state per user and message: 0 new, 1 pushed by the poll, 2 read. */
	private Map<String, Integer> state(User u) {
		return b.store.read.computeIfAbsent(u.userId, k -> new HashMap<String, Integer>());
	}

	private JsonObject messagePage(JsonObject req) {
		User u = b.user(req);
		Map<String, Integer> state = state(u);
		List<Msg> list = messages(shown(u));
		if (!empty(s(req, "msgType"))) {
			list.removeIf(m -> !String.valueOf(m.type).equals(s(req, "msgType")));
		}
		JsonArray data = new JsonArray();
		JsonObject reply = ok();
		for (Msg m : page(list, req, reply, 10)) {
			JsonObject o = new JsonObject();
			Backend.put(o, "time", m.time.format(TIME),
					"msgType", m.type,
					"msg", m.msg,
					"url", "",
					"received", state.getOrDefault(m.id, 0));
			data.add(o);
			if ("1".equals(s(req, "setMsgRead"))) {
				state.put(m.id, 2);
			}
		}
		return list(reply, data, "暂无消息");
	}

	/** The poll: new messages of the switched-on types for the user signed in with this pushId. */
	private JsonObject messagePoll(JsonObject req) {
		User user = null;
		for (User u : b.store.users.values()) {
			if (!empty(u.pushId) && u.pushId.equals(s(req, "pushId")) && u.token != null) {
				user = u;
			}
		}
		if (user == null) {
			throw new Fail("没有登录的用户");
		}
		Map<String, Integer> state = state(user);
		JsonArray data = new JsonArray();
		int unread = 0;
		for (Msg m : messages(shown(user))) {
			int st = state.getOrDefault(m.id, 0);
			unread += st < 2 ? 1 : 0;
			if (st == 0 && !user.msgOffTypes.contains(String.valueOf(m.type))) {
				JsonObject o = new JsonObject();
				Backend.put(o, "time", m.time.format(TIME),
						"msgType", String.valueOf(m.type),
						"msg", m.msg);
				data.add(o);
				state.put(m.id, 1);
			}
		}
		JsonObject o = ok();
		o.addProperty("noReadCount", unread);
		o.add("dataList", data);
		return o;
	}
}
