/*
 * Static access to the shared pinyin helper for the initial-letter form of text.
 */
package com.obdenix.managerframework.setting.common.utils;

import com.obdenix.base.common.pinyin.PinYinHelper;

/**
 * 拼音工具.
 *
 */
public class Pinyin {

	/**
	 * 每个汉字拼音的首字母，其他字符不变
	 */
	public static String getSimplePinYin(String text) {
		return PinYinHelper.getInstance().getSimplePinYin(text);
	}
}
