/*
 * Static tables of string codes paired by position with display names. translate looks up a code
 * in one array and returns the name at the same index in another. Any code array used with
 * translate must stay aligned, index for index, with the names array passed beside it.
 */
package com.tordalia.v360.model;

public class CodeTable {
	public static String prefix="L";
    public static String[] fuelCodes={"0","90","93","97"};
    public static String[] fuelNames={"0#(柴油)","90#(京89#)","93#(京92#)","97#(京95#)"};
    
    public static String[] seatCodes={"1","2","3","4","11","12","13","14"};
    public static String[] emissionNames={"国1","国2","国3","国4","欧1","欧2","欧3","欧4"};
    public static String[] usageCodes={"1","2","3","4","21","22","31","32","41"};
    public static String[] vehicleTypeNames={"轿车","MPV","SUV","越野车","轻型客车","大客车","轻型卡车","重型卡车","工程车辆 "};
    public static String[] flagCodes={"-1","1","2"};
    public static String[] flagNames={"未设置","是","否"};
    public static String[] insuranceCodes={"-1","1","2"};
    public static String[] insuranceNames={"未设置","当前保单","历史保单"};
    public static String[] validityCodes={"-1","1","2"};
    public static String[] validityNames={"未设置","有效","无效"};
    
    public static String[] operationCodes={"-1","21","22","23","24","25"};
    public static String[] operationNames={"未设置","公交车","出租车","短途客运","租赁车","长途客运"};
    
    public static String[] transmissionCodes={"0","1","2","3","4"};
    public static String[] transmissionNames={"自动(AT)","手动(MT)","无级变速(CVT)","双离合变速(DSG)","序列变速箱(AMT)"};
    
    public static String[] driveCodes={"","1","2","3"};
    public static String[] driveNames={"未知","前轮驱动","后轮驱动","四轮驱动"};
    /**
     * Returns the name at the first index whose code equals value. It returns an empty string when
     * value or either array is null, or when no code matches. For example, translate("93",
     * fuelCodes, fuelNames) returns the third fuel name.
     */
    public static String translate(String value,String[] codes,String[] names){
    	if(value == null || codes==null || names ==null){
			return "";
		}
		for (int i = 0; i < codes.length; i++) {
			if(value.equals(codes[i])){
				return names[i];
			}
		}
		return "";
	}
}
