/*
 * Indexes rows by the text of one column: with duplicate values the later row wins, and a missing
 * column gives the key "null".
 */
package com.obdenix.managerframework.setting.common.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象工具.
 *
 */
public class ObjectUtils {

	/**
	 * 按某一列的值为键，把行列表转为映射
	 */
	public static Map<String, Map> toMap(String key, List<Map> list) {
		Map<String, Map> _result = new HashMap<String, Map>();
		for (Map _row : list) {
			_result.put(String.valueOf(_row.get(key)), _row);
		}
		return _result;
	}
}
