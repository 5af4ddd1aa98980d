/*
 * Orders row maps by the Comparable value stored under one key.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * 按某一列的值比较行，order为asc或desc；空值在前.
 *
 */
public class ListComparator implements Comparator<Map> {

	private final String key;

	private final boolean desc;

	public ListComparator(String key, String order) {
		this.key = key;
		// Only "desc", in any case, reverses the order; null or any other text sorts ascending.
		this.desc = "desc".equalsIgnoreCase(order);
	}

	@Override
	public int compare(Map m1, Map m2) {
		Comparable _v1 = (Comparable) m1.get(key);
		Comparable _v2 = (Comparable) m2.get(key);
		// Null sorts below any value, and desc negates the whole result, so nulls come last when
		// descending.
		int _res = _v1 == null ? (_v2 == null ? 0 : -1) : _v2 == null ? 1 : _v1.compareTo(_v2);
		return desc ? -_res : _res;
	}
}
