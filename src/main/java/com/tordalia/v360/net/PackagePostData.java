/*
 * Builds the JSON request bodies that the app sends to its server, with one static method per
 * command, each returning the serialized text. Most builders put a "cmd" name, the shared version
 * number and a caller-supplied token at the top level, then add the command's own fields. The
 * drive-tour builders instead nest their fields in a "params" object and read the user's jid from
 * account settings kept in the default shared preferences. A few builders read the token, vehicle
 * id or device details from static state on MyApplication, so that state must be filled before
 * they are called. No method keeps state between calls, and each one prints the stack trace and
 * returns null if building the JSON throws.
 */
package com.tordalia.v360.net;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.MyApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePostData {

	/**
	 * Protocol version sent as "ver" by most builders. It is static but not final, so changing it
	 * changes every request that reads it. getVehicleStatusData and segTrackDetailData send a
	 * literal 1 instead and are not affected.
	 */
	private static int version = 1;

	/**
	 * Sends the user id under the "userName" key and builds the title by appending a fixed suffix
	 * to it, so a userId of "42" gives a title starting with "42". A null userId yields the text
	 * "null" followed by the suffix, because Java string concatenation renders null that way.
	 */
	static public String addFeedback(String token,String userId,String text,String lpno) {  
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "addFeedback");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("userName", userId);
			// clientType is sent as the string "2", not as a number, so the JSON reads
			// "clientType":"2".
			jsonObject.put("clientType", "2");
			jsonObject.put("title", userId+"用户反馈");
			jsonObject.put("content", text);
			jsonObject.put("lpno", lpno);

			// Android's JSONObject.put removes the key instead of writing null when the value is
			// null. A null text or lpno therefore leaves that field out of the request, and the
			// same holds for every builder here.
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Both passwords are placed into the body exactly as given, next to the token and userId.
	 */
	static public String changePwd(String token, String userId, String oldPwd, String newPwd) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "changePwd");
			jsonObject.put("ver", version);

			jsonObject.put("token", token);
			jsonObject.put("userId", userId);
			jsonObject.put("oldPwd", oldPwd);
			jsonObject.put("newPwd", newPwd);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Sends all three ids plus the token at the top level, beside cmd and ver.
	 */
	static public String delUserDevVeh(String token, String userId,String deviceId,String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "delUserDevVeh");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("userId", userId);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("vehicleId", vehicleId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Unlike the token-based builders, this one sends no ver or token. The jid, roomJid and
	 * isCreator fields sit inside a nested "params" object.
	 */
	static public String exitDriveTour(Context context,String roomJid,boolean isCreator) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String jsonString = null;
		
		// A new AccountSettings is built over the default shared preferences on every call, so the
		// jid is whatever was last saved there. The context is used only to reach those
		// preferences.
		AccountSettings mSettings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(context));

		try {
			jsonObject.put("cmd", "exitDriveTour");
			// params is attached before it is filled. This still works because JSONObject holds
			// the nested object by reference, and toString below runs after all three fields are
			// added.
			jsonObject.put("params", params);
			params.put("jid", mSettings.getJid());
			params.put("roomJid", roomJid);
			// isCreator is written as a JSON boolean, e.g. "isCreator":true, not as a string.
			params.put("isCreator", isCreator);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Sends cmd bindDeviceUser with token, deviceId and userId, the same trio delUserDevVeh sends
	 * without a vehicleId.
	 */
	static public String getBindDeviceString(String token, String userId, String deviceId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "bindDeviceUser");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("userId", userId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Pairs with getUnbindDeviceVehicleString: both send token, vehicleId and deviceId and differ
	 * only in the cmd value, bindDeviceVehicle versus unbindDeviceVehicle.
	 */
	static public String getBindDeviceVehicleString(String token, String vehicleId, String deviceId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "bindDeviceVehicle");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("deviceId", deviceId);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	
	/**
	 * Sends only the token and the city name. The name is passed through as given, and toString
	 * applies JSON escaping.
	 */
	static public String getCityDailyInfoString(String token, String cityName) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "cityDailyInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("cityName", cityName);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;

	}

	/**
	 * The parameter names do not match the keys: order is written as "isDetect" and status as
	 * "hasList". A call with order 1 and status 0 produces "isDetect":1,"hasList":0.
	 */
	static public String getDetectionResultString(String token, String vehicleId, int order, int status) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getDetectionResult");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("isDetect", order);
			jsonObject.put("hasList", status);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;

	}

	/**
	 * Same params-wrapped shape as exitDriveTour, with the stored jid as the only field.
	 */
	static public String getDriveFriends(Context context) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String jsonString = null;
		AccountSettings mSettings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(context));

		try {
			jsonObject.put("cmd", "getDriveFriends");
			jsonObject.put("params", params);
			params.put("jid", mSettings.getJid());

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Identical in shape to getDriveFriends; only the cmd value differs.
	 */
	static public String getDriveTourList(Context context) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String jsonString = null;
		
		AccountSettings mSettings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(context));

		try {
			jsonObject.put("cmd", "getDriveTourList");
			jsonObject.put("params", params);
			params.put("jid", mSettings.getJid());

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Needs no Context, because the room jid comes from the caller rather than from account
	 * settings.
	 */
	static public String getDriveTourMember(String roomJid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String jsonString = null;

		try {
			jsonObject.put("cmd", "getDriveTourMember");
			jsonObject.put("params", params);
			params.put("roomJid", roomJid);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Reads push settings with the same token and userId pair that setMsgPush uses to write them.
	 */
	static public String getMsgPushSetting(String token, String userId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getMsgPushSetting");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("userId", userId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Sends no token. userType comes from AppConfig.appCode, the same value that getVerCodeString
	 * and resetPwd send.
	 */
	static public String getRegisterString(String mobile, String verCode, String password) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "register");
			jsonObject.put("ver", version);
			jsonObject.put("verCode", verCode);
			jsonObject.put("password", password);
			jsonObject.put("mobile", mobile);
			jsonObject.put("userType", AppConfig.appCode);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Page size is fixed at 10, so callers choose only pageNo; pageNo 3 sends
	 * "pageNo":3,"pageSize":10.
	 */
	static public String getTrafficTickets(String token, String vehicleId, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getTrafficTickets");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", 10);
			jsonObject.put("vehicleId", vehicleId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	static public String getUnbindDeviceVehicleString(String token, String vehicleId, String deviceId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "unbindDeviceVehicle");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("deviceId", deviceId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Sends no token; the md5 argument is the only field besides cmd and ver.
	 */
	static public String getVehicleDictionary(String md5) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getVehicleDictionary");
			jsonObject.put("ver", version);
			jsonObject.put("md5", md5);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Shares the getVehicleInfo cmd with getVehicleInfoString but identifies the vehicle by
	 * vehicleId. It sends deviceId and vin as empty strings rather than leaving them out.
	 */
	static public String getVehicleInfo(String token, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getVehicleInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			// JSONObject keeps empty strings, unlike null, so both keys are always present in this
			// request.
			jsonObject.put("deviceId", "");
			jsonObject.put("vin", "");
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
	
	
	/**
	 * Identifies the vehicle by deviceId and vin and sends no vehicleId key at all, the
	 * counterpart of getVehicleInfo above.
	 */
	static public String getVehicleInfoString(String token, String deviceId, String vin){
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "getVehicleInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("vin", vin);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * The cmd here is realTimeDetect, while vehicleRealData further down sends cmd vehicleRealData
	 * with the same token and vehicleId fields.
	 */
	static public String getVehicleRealDataString(String token, String vehicleId) { 
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "realTimeDetect");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Builds a segment-data query in which both the paging and the time window are optional.
	 */
	static public String getVehicleSegmentDataString(String token, int pageNo, int pageSize, String startTime,
			String endTime, String vehicleId, boolean useTime) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "vehicleSegmentData");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			// A pageNo of -1 turns paging off: neither pageNo nor pageSize is sent, so pageSize is
			// ignored in that case.
			if (pageNo != -1) {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", pageSize);
			}
			// When useTime is false, the start and end times are ignored. For example, pageNo -1
			// with useTime false leaves only cmd, ver, token, vehicleId and isExt.
			if (useTime) {
				jsonObject.put("beginTime", startTime);
				jsonObject.put("endTime", endTime);
			}

			jsonObject.put("vehicleId", vehicleId);
			// isExt is the string "1", not the number 1.
			jsonObject.put("isExt", "1");

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * type is sent under "timeType". Both time bounds are always put, and a null bound is dropped
	 * from the body by JSONObject.
	 */
	static public String getVehicleStatisticalDataString(String token, String vehicleId, int type, String startTime,
			String endTime) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "vehicleStatisticalData");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("timeType", type);
			jsonObject.put("beginTime", startTime);
			jsonObject.put("endTime", endTime);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Takes no arguments: token and vehicleId come from the data manager held by MyApplication.
	 * That manager must be set up with the current values before this runs.
	 */
	static public String getVehicleStatusData() {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "vehicleStatusData");
			// Literal 1 rather than the version field.
			jsonObject.put("ver", 1);
			jsonObject.put("token", MyApplication.getDataManager().token);
			jsonObject.put("vehicleId", MyApplication.getDataManager().vehicleId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * verType goes unchanged under the "type" key as a JSON number.
	 */
	static public String getVerCodeString(String mobile, int verType) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "getVerCode");
			jsonObject.put("ver", version);
			jsonObject.put("mobile", mobile);
			jsonObject.put("type", verType);
			jsonObject.put("userType", AppConfig.appCode);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;

	}

	/**
	 * Sends device and app details with no token. signin sends the same ua, sdk, imei, imsi,
	 * appVersion, mapType, platformType and appName fields.
	 */
	static public String init() {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "init");
			jsonObject.put("ver", version);
			// These values are read from static fields on MyApplication at call time. They must be
			// filled before init is called, or any that are null are left out of the body.
			jsonObject.put("ua", MyApplication.deviceModel);
			jsonObject.put("sdk", MyApplication.sdkVersion);
			jsonObject.put("imei", MyApplication.imei);
			jsonObject.put("imsi", MyApplication.imsi);
			jsonObject.put("appVersion", AppConfig.appVersion);
			jsonObject.put("mapType", "google");
			jsonObject.put("appName", AppConfig.productName);
			jsonObject.put("platformType", "android");
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/** 修改车辆信息的审核时间 **/
	static public String modifyVehicleAuditTime(String token, String vehicleId, String auditTime) {
		// Uses the same modifyVehicleInfo cmd as the full update below but sends only auditTime,
		// so the body carries just the field being changed.
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "modifyVehicleInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("auditTime", auditTime);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Several parameter names differ from the keys they fill: engine goes to engineNum, serialId
	 * and serialName to seriesId and seriesName, gearboxType to transmissionType, totalMileage to
	 * totalMile, serviceTel to foursServiceTel, and invocieTel to insuranceTel. Match fields by
	 * key, not by parameter name, when adding or reordering.
	 */
	static public String modifyVehicleInfo(String token, String vehicleId, String lpno, String vin, String engine,
			String brandId, String brandName, String serialId, String serialName, String diplacement,
			String gearboxType, String fuelType, String totalMileage, String serviceTel, String invocieTel,
			String auditTime) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "modifyVehicleInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("lpno", lpno);
			jsonObject.put("vin", vin);
			jsonObject.put("engineNum", engine);
			jsonObject.put("brandId", brandId);
			jsonObject.put("brandName", brandName);
			jsonObject.put("seriesId", serialId);
			jsonObject.put("seriesName", serialName);
			jsonObject.put("displacement", diplacement);
			jsonObject.put("transmissionType", gearboxType);
			jsonObject.put("fuelType", fuelType);
			jsonObject.put("totalMile", totalMileage);
			jsonObject.put("foursServiceTel", serviceTel);
			jsonObject.put("insuranceTel", invocieTel);
			jsonObject.put("auditTime", auditTime);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Third modifyVehicleInfo variant, carrying totalMile only. totalMile is a string here, as it
	 * is in the full update.
	 */
	static public String modifyVehicleTotalMile(String token, String vehicleId, String totalMile) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "modifyVehicleInfo");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("totalMile", totalMile);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Lists messages by pushId and app name, with no token.
	 */
	static public String msgList(String pushId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "msgList");
			jsonObject.put("ver", version);
			jsonObject.put("pushId", pushId);
			jsonObject.put("appName", AppConfig.productName);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * isRead is sent as a string under "setMsgRead". pageSize is fixed at 10, as in
	 * getTrafficTickets.
	 */
	static public String msgListPage(String token, String userId, String msgType, int pageNum, String isRead) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "msgListPage");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("userId", userId);
			jsonObject.put("msgType", msgType);
			jsonObject.put("setMsgRead", isRead);
			jsonObject.put("pageNo", pageNum);
			jsonObject.put("pageSize", 10);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Keyed by mobile and verification code instead of a token. Like register, it sends userType
	 * from AppConfig.appCode.
	 */
	static public String resetPwd(String mobile, String verCode, String newPwd) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "resetPwd");
			jsonObject.put("ver", version);
			jsonObject.put("mobile", mobile);
			jsonObject.put("verCode", verCode);
			jsonObject.put("newPwd", newPwd);
			jsonObject.put("userType", AppConfig.appCode);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Reads token and vehicleId from the MyApplication data manager and sends ver as a literal 1,
	 * like getVehicleStatusData.
	 */
	static public String segTrackDetailData(String startTime, String endTime) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "segTrackDetailData");
			jsonObject.put("ver", 1);
			jsonObject.put("token", MyApplication.getDataManager().token);
			jsonObject.put("vehicleId", MyApplication.getDataManager().vehicleId);
			jsonObject.put("endTime", endTime);
			jsonObject.put("beginTime", startTime);

			jsonString = jsonObject.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * The list of message types to switch off is sent as the "msgOffTypes" array, in list order.
	 */
	static public String setMsgPush(String token, String userId, List<String> list) {
		JSONObject jsonObject = new JSONObject();
		// The array is built outside the try block, so anything its construction throws is not
		// caught here and reaches the caller.
		JSONArray jsonArray = new JSONArray(list);
		String jsonString = null;
		try {
			jsonObject.put("cmd", "setMsgPush");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("userId", userId);
			jsonObject.put("msgOffTypes", jsonArray);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Shorthand for the five-argument signin with from set to null, which leaves callFrom out.
	 */
	static public String signin(String name, String password, String phoneId, String mark) {
		return signin(name, password, phoneId, mark, null);
	}

	/**
	 * Sends the credentials together with the same device and app fields as init. It also sends
	 * phoneId under "pushId" and mark under "firstOpen".
	 */
	static public String signin(String name, String password, String phoneId, String mark, String from) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "signin");
			jsonObject.put("ver", version);
			jsonObject.put("userName", name);
			jsonObject.put("password", password);
			jsonObject.put("ua", MyApplication.deviceModel);
			jsonObject.put("sdk", MyApplication.sdkVersion);
			jsonObject.put("imei", MyApplication.imei);
			jsonObject.put("imsi", MyApplication.imsi);
			jsonObject.put("appVersion", AppConfig.appVersion);
			jsonObject.put("mapType", "google");
			jsonObject.put("platformType", "android");
			jsonObject.put("appName", AppConfig.productName);
			jsonObject.put("pushId", phoneId);
			jsonObject.put("firstOpen", mark);
			// TextUtils.isEmpty is true for both null and "", so callFrom is added only for a
			// non-empty from. For example, from "" and from null give the same body.
			if (!TextUtils.isEmpty(from)) {
				jsonObject.put("callFrom", from);
			}
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Needs only the token; no user id is sent.
	 */
	static public String signout(String token) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "signout");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/** 同步PushId **/
	static public String syncPushId(String userId, String allIntegerUserName, String pushId, int firstOpen) {
		// Sends no ver and no token. The user is identified by userId plus allIntegerUserName,
		// which is sent under "mobile".
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "syncPushId");
			jsonObject.put("userId", userId);
			// platform is the number 1 here, whereas other builders send platformType as the
			// string "android".
			jsonObject.put("platform", 1);
			jsonObject.put("pushId", pushId);
			jsonObject.put("mobile", allIntegerUserName);
			// firstOpen is an int in this request, while signin sends its firstOpen value as the
			// caller's string.
			jsonObject.put("firstOpen", firstOpen);
			jsonObject.put("appName", AppConfig.productName);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;

	}

	/**
	 * Sends only token and vehicleId beside cmd and ver.
	 */
	static public String vehCompareDaySum(String token, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "vehCompareDaySum");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * The month argument is sent under "recentDay" exactly as given, with no conversion.
	 */
	static public String vehRecentDaySum(String token, String vehicleId, int month) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("cmd", "vehRecentDaySum");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);
			jsonObject.put("recentDay", month);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Same fields as getVehicleRealDataString, which sends cmd realTimeDetect instead.
	 */
	static public String vehicleRealData(String token, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "vehicleRealData");
			jsonObject.put("ver", version);
			jsonObject.put("token", token);
			jsonObject.put("vehicleId", vehicleId);

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Takes the token from the MyApplication data manager but the vehicle id from the caller.
	 */
	static public String vehicleRecentTrack(String vehId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("cmd", "vehicleRecentTrack");
			jsonObject.put("ver", version);
			jsonObject.put("token", MyApplication.getDataManager().token);
			// vehId is written under the key "userId", not "vehicleId".
			jsonObject.put("userId", vehId);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

}
