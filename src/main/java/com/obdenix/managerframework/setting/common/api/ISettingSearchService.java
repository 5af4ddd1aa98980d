package com.obdenix.managerframework.setting.common.api;

import com.obdenix.base.metadb.query.IMetaDBQuery;

import java.util.Map;

/**
 * 系统设置查询服务.
 *
 */
public interface ISettingSearchService {

	/**
	 * 查询设置（别名t），按给出的module和name过滤
	 */
	IMetaDBQuery searchSettings(Map params);
}
