/*
 * Fetches the IOrgService from CommonAPIFactory and casts it to IOrgFinder, which throws
 * ClassCastException if it does not implement that.
 */
package com.obdenix.managerframework.org.common.context;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.org.common.api.IOrgService;

public class OrgFactory {

	/**
	 * 组织服务同时是查找器
	 */
	public static IOrgFinder getOrgFinder() {
		return (IOrgFinder) CommonAPIFactory.getInstance().getCommonAPI(IOrgService.class);
	}
}
