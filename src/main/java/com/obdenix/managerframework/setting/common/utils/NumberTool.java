/*
 * Turns loose values, such as map entries, into an int with a fallback.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.util.Map;

/**
 * 数字转换工具.
 *
 */
public class NumberTool {

	/**
	 * 转为整数，为空或不是整数时返回默认值
	 */
	public static Integer safeToInteger(Object value, int defaultValue) {
		// Numbers are truncated by intValue, so 3.9 gives 3.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Other values are parsed from their trimmed text: " 42 " gives 42, while null (text
		// "null") or "4.2" gives the default.
		try {
			return Integer.valueOf(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int convertMapKeyToInt(Map map, String key) {
		return convertMapKeyToInt(map, key, 0);
	}

	public static int convertMapKeyToInt(Map map, String key, int defaultValue) {
		return safeToInteger(map.get(key), defaultValue);
	}
}
