/*
 * Stand-in for the base library's pinyin comparator (not served by any registry):
 * orders strings by their pinyin, ascending when asc is true.
 */
package com.obdenix.base.common.pinyin;

import java.util.Comparator;

public class PinYinComparator implements Comparator<String> {

	private final boolean asc;

	public PinYinComparator(boolean asc) {
		this.asc = asc;
	}

	@Override
	public int compare(String s1, String s2) {
		PinYinHelper _helper = PinYinHelper.getInstance();
		int _res = _helper.getFullPinYin(s1).compareToIgnoreCase(_helper.getFullPinYin(s2));
		return asc ? _res : -_res;
	}
}
