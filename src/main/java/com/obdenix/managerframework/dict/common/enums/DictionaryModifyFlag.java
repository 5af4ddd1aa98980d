/*
 * Enumerates whether a dictionary entry is read-only, modifiable or displayable, as three fixed
 * AbstractEnumItem constants with ordinals 0, 1 and 2 and Chinese captions. The protected
 * constructor limits new values to this class and its subclasses.
 */
package com.obdenix.managerframework.dict.common.enums;

import com.obdenix.base.enumsupport.AbstractEnumItem;

/**
 * 字典修改标识.
 * 
 */
public class DictionaryModifyFlag extends AbstractEnumItem {

	/**
	 * 只读.
	 */
	public final static DictionaryModifyFlag READ_ONLY = new DictionaryModifyFlag(
			"READ_ONLY", 0, "只读", null);

	/**
	 * 可写.
	 */
	public final static DictionaryModifyFlag CAN_MODIFY = new DictionaryModifyFlag(
			"CAN_MODIFY", 1, "可写", null);

	/**
	 * 可显示.
	 */
	public final static DictionaryModifyFlag CAN_DISPLAY = new DictionaryModifyFlag(
			"CAN_DISPLAY", 2, "可显示", null);

	/**
	 * 字典修改标识的构造方法.
	 */
	protected DictionaryModifyFlag(String name, int ordinal, String caption,
		String extra) {
		super(name, ordinal, caption, extra);
	}
}
