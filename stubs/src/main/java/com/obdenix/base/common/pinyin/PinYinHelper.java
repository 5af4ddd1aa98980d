/*
 * Stand-in for the base library's pinyin helper (not served by any registry), over pinyin4j.
 */
package com.obdenix.base.common.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinHelper {

	private static final PinYinHelper INSTANCE = new PinYinHelper();

	public static PinYinHelper getInstance() {
		return INSTANCE;
	}

	/** The first letter of each character's pinyin; other characters are kept. */
	public String getSimplePinYin(String text) {
		StringBuilder _sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] _py = PinyinHelper.toHanyuPinyinStringArray(c);
			_sb.append(_py != null && _py.length > 0 ? _py[0].charAt(0) : c);
		}
		return _sb.toString();
	}

	/** The whole pinyin of each character (tone numbers kept); other characters are kept. */
	String getFullPinYin(String text) {
		StringBuilder _sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] _py = PinyinHelper.toHanyuPinyinStringArray(c);
			_sb.append(_py != null && _py.length > 0 ? _py[0] : String.valueOf(c));
		}
		return _sb.toString();
	}
}
