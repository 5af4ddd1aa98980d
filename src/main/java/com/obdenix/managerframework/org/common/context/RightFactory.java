/*
 * Fetches the IRightService from CommonAPIFactory and casts it to IRightUpdater, which throws
 * ClassCastException if it does not implement that.
 */
package com.obdenix.managerframework.org.common.context;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.org.common.api.IRightService;

public class RightFactory {

	/**
	 * 权限服务同时是授权更新器
	 */
	public static IRightUpdater getRightUpdater() {
		return (IRightUpdater) CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
	}
}
