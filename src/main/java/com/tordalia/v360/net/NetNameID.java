/*
 * Holds the string names that identify network requests as public constants. Most values are
 * camelCase, but a few are upper-case with underscores, so a field's naming style does not reveal
 * its value's format.
 */
package com.tordalia.v360.net;

public class NetNameID {
    public static final String init = "init";
    public static final String changePwd = "changePwd";
    public static final String signout = "signout";
    public static final String signin = "signin";
    public static final String vehCompareDaySum = "vehCompareDaySum";
    public static final String vehRecentDaySum = "vehRecentDaySum";
    /**
     * This value is upper-case with underscores, unlike the camelCase values around it.
     */
    public static final String VEHICLE_RECENT_TRACK = "VEHICLE_RECENT_TRACK";
    /**
     * An upper-case field name here maps to a camelCase value, "vehicleStatusData".
     */
    public static final String VEHICLE_STATUS_DATA = "vehicleStatusData";
    public static final String VEHICLE_STATISTICAL_DATA = "vehicleStatisticalData";
    public static final String VEHICLE_SEGMENT_DATA = "vehicleSegmentData";
    public static final String SEG_TRACK_DETAIL_DATA = "segTrackDetailData";
    /**
     * Holds the same value as GET_VEHICLE_INFO, so the two constants compare equal.
     */
    public static final String getVehicleInfo = "getVehicleInfo";
    public static final String msgListPage = "msgListPage";
    public static final String CITY_DAILY_INFO = "cityDailyInfo";
    public static final String setMsgPush = "setMsgPush";
    public static final String syncPushId = "syncPushId";
    public static final String resetPwd = "resetPwd";
    public static final String BIND_DEVICE_USER = "bindDeviceUser";
    public static final String BIND_DEVICE_VEHICLE = "bindDeviceVehicle";
    public static final String REGISTER = "register";
    public static final String GET_DETECTION_RESULT = "getDetectionResult";
    /**
     * Friend and tour-member names use upper-case values, while the tour list and exit names below
     * are camelCase.
     */
    public static final String GET_DRIVE_FRIENDS = "GET_DRIVE_FRIENDS";
    public static final String GET_DRIVE_TOUR_MEMBER="GET_DRIVE_TOUR_MEMBER";
    public static final String GET_DRIVE_TOUR_LIST="getDriveTourList";
    public static final String EXIT_DRIVE_TOUR="exitDriveTour";
    public static final String VEHICLE_REAL_TIME_DETECT="realTimeDetect";
    /**
     * Repeats the value of getVehicleInfo above, so matching a received name against either
     * constant gives the same result.
     */
    public static final String GET_VEHICLE_INFO="getVehicleInfo";
    public static final String UNBIND_DEVICE_VEHICLE = "unbindDeviceVehicle";
    /**
     * getVehicleDictionary:车型下拉列表字典接口
     * */
    public static final String getVehicleDictionary=	"getVehicleDictionary";
    public static final String modifyVehicleInfo=	"modifyVehicleInfo";
    /**重设有效审车日期*/
    public static final String modifyVehicleAuditTime=	"modifyVehicleAuditTime";
    public static final String modifyVehicleTotalMile = "modifyVehicleTotalMile";
    public static final String getTrafficTickets = "getTrafficTickets";
    public static final String addFeedback = "addFeedback";
    public static final String getMsgPushSetting = "getMsgPushSetting";
    public static final String delUserDevVeh = "delUserDevVeh";
    public static final String GET_VER_CODE = "getVerCode";
}
