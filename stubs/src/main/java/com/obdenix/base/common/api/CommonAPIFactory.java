/*
 * Stand-in for the base library's service registry (not served by any registry):
 * one instance per service interface, found with java.util.ServiceLoader.
 */
package com.obdenix.base.common.api;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class CommonAPIFactory {

	private static final CommonAPIFactory INSTANCE = new CommonAPIFactory();

	private final Map<Class<?>, Object> apis = new ConcurrentHashMap<Class<?>, Object>();

	public static CommonAPIFactory getInstance() {
		return INSTANCE;
	}

	public <T> T getCommonAPI(Class<T> type) {
		return type.cast(apis.computeIfAbsent(type, t -> ServiceLoader.load(t).findFirst()
				.orElseThrow(() -> new IllegalStateException("no implementation of " + t.getName()))));
	}
}
