/*
 * Stand-in for the base library's enum item (not served by any registry): a named constant
 * with an int value, a caption and extra info, found again by its class and value.
 */
package com.obdenix.base.enumsupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractEnumItem {

	private static final Map<String, AbstractEnumItem> ITEMS = new ConcurrentHashMap<String, AbstractEnumItem>();

	private final String name;
	private final int value;
	private final String caption;
	private final String info;

	protected AbstractEnumItem(String name, int value, String caption, String info) {
		this.name = name;
		this.value = value;
		this.caption = caption;
		this.info = info;
		ITEMS.putIfAbsent(getClass().getName() + "#" + value, this);
	}

	public int getEnumItemValue() {
		return value;
	}

	public String getEnumItemCaption() {
		return caption;
	}

	public String getEnumItemInfo() {
		return info;
	}

	/** The item of that class with that value, or null. */
	public static <T extends AbstractEnumItem> T getEnumItem(Class<T> type, int value) {
		try {
			Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return type.cast(ITEMS.get(type.getName() + "#" + value));
	}

	@Override
	public String toString() {
		return name;
	}
}
