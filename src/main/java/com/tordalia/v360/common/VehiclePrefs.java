/*
 * Mirrors user, device and vehicle settings from one SharedPreferences file into public fields and
 * keeps them current. The constructor registers the object as a change listener and then loads
 * every field. Any change to any key in that file reloads all fields, not just the changed one.
 * The static helpers skip the instance and read the default preferences directly to tell whether
 * the stored device is a demo device, and to show a toast when it is.
 */
package com.tordalia.v360.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tordalia.oxygen.util.LogUtil;
import com.tordalia.v360c.R;

public class VehiclePrefs implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public String tag = getClass().getSimpleName();

    public String phoneNum;
    public String passWord;
    public String token;
    public String userId;
    public String deviceId;
    public String deviceType;
    public String deviceSimNo;
    public String demoDeviceId;
    public String demoDeviceSimNo;
    public String vehicleId;
    public String msgOffTypes;
    public String pushId;
    public int firstOpen;
    public String lpno;
    public String vin;
    public String engineNum;
    public String brandId;
    public String brandName;
    public String seriesId;
    public String seriesName;
    public String displacement;
    public String transmissionType;
    public String fuelType;
    public String deviceStatus;
    public String foursServiceTel;
    public String insuranceTel;
    public String totalMile;
    public String auditTime;
    public String lpnoLogo;
    public String notModProList;
    public String md5;
    public int dataType;
    public String hasGps;
    public String dictionaryData;

    /**
     * The file this object listens to and reloads from; onSharedPreferenceChanged reads this field
     * and ignores its own argument.
     */
    private final SharedPreferences prefs;

    public VehiclePrefs(SharedPreferences prefs)
    {
        this.prefs = prefs;
        // SharedPreferences keeps its listeners only weakly, so updates stop once nothing else
        // holds a reference to this object.
        prefs.registerOnSharedPreferenceChangeListener(this);

        this.loadFrom(prefs);
    }

    public static SharedPreferences getDefaultPrefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * String keys default to "", while firstOpen and dataType default to 1. Key spelling does not
     * always follow the field name, as with "phonenum", "demodeviceId" and "hasGPS", so writers
     * must use these exact keys.
     */
    private void loadFrom(SharedPreferences prefs)
    {
        this.phoneNum = prefs.getString("phonenum", "");
        this.passWord = prefs.getString("passWord", "");
        this.token = prefs.getString("token", "");
        this.userId = prefs.getString("userId", "");
        this.deviceId = prefs.getString("deviceId", "");
        this.deviceType = prefs.getString("deviceType", "");
        this.deviceStatus = prefs.getString("deviceStatus", "");
        this.deviceSimNo = prefs.getString("deviceSimNo", "");
        this.demoDeviceId = prefs.getString("demodeviceId", "");
        this.demoDeviceSimNo = prefs.getString("demodeviceSimNo", "");
        this.vehicleId = prefs.getString("vehicleId", "");
        // For a demo device vehicleId comes from "demovehicleId" instead, even when that key is
        // empty.
        if("10".equals(this.deviceStatus)){//10：示例设备
            this.vehicleId = prefs.getString("demovehicleId", "");
        }

        this.msgOffTypes = prefs.getString("msgOffTypes", "");
        this.pushId = prefs.getString("pushId", "");
        this.firstOpen = prefs.getInt("firstOpen", 1);

        this.lpno = prefs.getString("lpno", "");
        this.vin = prefs.getString("vin", "");
        this.engineNum = prefs.getString("engineNum", "");
        this.brandId = prefs.getString("brandId", "");
        this.brandName = prefs.getString("brandName", "");
        this.seriesId = prefs.getString("seriesId", "");
        this.seriesName = prefs.getString("seriesName", "");
        this.displacement = prefs.getString("displacement", "");
        this.transmissionType = prefs.getString("transmissionType", "");
        this.fuelType = prefs.getString("fuelType", "");
        this.foursServiceTel = prefs.getString("foursServiceTel", "");
        this.insuranceTel = prefs.getString("insuranceTel", "");
        this.totalMile = prefs.getString("totalMile", "");
        this.auditTime = prefs.getString("auditTime", "");
        this.notModProList = prefs.getString("notModProList", "");
        this.md5 = prefs.getString("md5", "");
        this.dictionaryData = prefs.getString("dictionaryData", "");
        this.dataType = prefs.getInt("dataType", 1);
        // Relies on userId having been loaded above: userId "42" reads "42_lpnologo", and an empty
        // userId reads "_lpnologo".
        this.lpnoLogo = prefs.getString(userId + "_lpnologo", "");
		this.hasGps = prefs.getString("hasGPS", "");
    }

    /**
     * 示例设备状态
     * @param context 传入上下文即可
     * @return 非示例设备返回0，示例设备且deviceId为空返回1，示例设备且deviceId不为空返回2
     */
	public static int getDemoStatus(Context context){
        // Reads the default file, so the answer matches an instance only when that instance wraps
        // the default preferences.
        SharedPreferences preferences = getDefaultPrefs(context);

        String deviceId = preferences.getString("deviceId", "");
        String deviceStatus = preferences.getString("deviceStatus", "");
        // Example: status "10" with deviceId "" gives 1, status "10" with deviceId "A1" gives 2,
        // and any other status gives 0.
        if("10".equals(deviceStatus)){//10：示例设备
            if("".equals(deviceId))
                return 1;
            else
                return 2;
        }else{
            return 0;
        }
	}

    /**
     * 是否示例设备
     * @param context 传入上下文即可
     * @return true：示例设备，false：不是示例设备
     */
    public static boolean isDemo(Context context){
        // True for both demo results, 1 and 2.
        return getDemoStatus(context) != 0;
	}

    /**
     * 是示例设备则提示
     * @param context 传入上下文即可
     * @return true：是示例设备，false：不是示例设备
     */
	public static boolean showDemoTipIfDemo(Context context){
        if (VehiclePrefs.isDemo(context)){
            Toast.makeText(context, R.string.demo_vehicle_tip, Toast.LENGTH_LONG)
                    .show();
            return true;
        }
		return false;
	}


    @Override
    protected void finalize()
    {
        // Runs only when the garbage collector finalizes this object, at no fixed point in any
        // lifecycle.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        LogUtil.info(tag, "onSharedPreferenceChanged(): " + key);
        this.loadFrom(this.prefs);
    }
}
