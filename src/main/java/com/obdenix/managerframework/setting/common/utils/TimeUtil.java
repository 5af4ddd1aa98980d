/*
 * Formats the current time, making a new SimpleDateFormat per call since instances must not be
 * shared between threads.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具.
 *
 */
public class TimeUtil {

	/**
	 * 按格式给出当前时间
	 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
