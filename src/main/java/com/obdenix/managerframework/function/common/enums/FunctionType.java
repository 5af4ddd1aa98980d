/*
 * Lists function kinds as AbstractEnumItem constants, PAGE with value 1 and BUTTON with value 2,
 * each with a display caption.
 */
package com.obdenix.managerframework.function.common.enums;

import com.obdenix.base.enumsupport.AbstractEnumItem;

/**
 * 功能类型.
 *
 */
public class FunctionType extends AbstractEnumItem {

	public final static FunctionType PAGE = new FunctionType("PAGE", 1, "页面", null);

	public final static FunctionType BUTTON = new FunctionType("BUTTON", 2, "按钮", null);

	protected FunctionType(String name, int ordinal, String caption, String extra) {
		super(name, ordinal, caption, extra);
	}

	/**
	 * 类型的名称，未知类型为空串
	 */
	public static String getFunctionInfoByValue(int value) {
		FunctionType _type = getEnumItem(FunctionType.class, value);
		// Looks the value up among this class's items through getEnumItem, e.g. 2 gives BUTTON's
		// caption.
		return _type == null ? "" : _type.getEnumItemCaption();
	}
}
