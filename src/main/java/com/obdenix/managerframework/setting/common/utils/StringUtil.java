/*
 * Null-tolerant string conversion, blank checks and escaping of text for HTML pages.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 字符串工具.
 *
 */
public class StringUtil {

	/**
	 * 转为字符串，为null时返回默认值
	 */
	public static String safeToString(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * 为null或只有空白
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * 为null或空串
	 */
	public static boolean isStrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static String convertMapKeyToString(Map map, String key, String defaultValue) {
		return safeToString(map.get(key), defaultValue);
	}

	/**
	 * 转义为HTML文本，单引号也转义
	 */
	public static String escapeHtml(String value) {
		// String.valueOf turns null into the text "null". escapeHtml4 leaves single quotes alone,
		// so they are replaced afterwards for attributes quoted with '.
		return StringEscapeUtils.escapeHtml4(String.valueOf(value)).replace("'", "&#39;");
	}

	/**
	 * 转义为HTML属性中单引号括起的javascript字符串
	 */
	public static String escapeJsInHtml(String value) {
		// Backslashes are doubled first, so the backslashes later added before quotes and line
		// breaks are not doubled again; the result is then HTML-escaped for the attribute.
		// Example: a'b becomes a\'b.
		return StringEscapeUtils.escapeHtml4(String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n"));
	}
}
