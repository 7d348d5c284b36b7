package com.tordalia.oxygen.util;

import java.util.regex.Pattern;

/**
 * Chinese licence plates: province character, issuing letter, then 5 letters or digits (6 for new
 * energy cars), the last may be 挂, 学, 警, 港 or 澳.
 */
public class PlateNumberValidator {
	private static final Pattern PLATE = Pattern.compile(
			"[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{4,5}[A-Za-z0-9挂学警港澳]");

	public static boolean isValid(String plate) {
		return plate != null && PLATE.matcher(plate).matches();
	}
}
