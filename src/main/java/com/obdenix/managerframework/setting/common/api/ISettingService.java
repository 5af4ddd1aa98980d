/*
 * Declares the setting operations: list module names, save, delete by id and read one setting by
 * id.
 */
package com.obdenix.managerframework.setting.common.api;

import com.obdenix.managerframework.setting.common.entity.ISetting;

import java.util.List;
import java.util.Map;

/**
 * 系统设置服务.
 *
 */
public interface ISettingService {

	/**
	 * 所有模块，每行一列module
	 */
	List<Map> findSettingModule();

	/**
	 * 保存设置，有id时更新
	 */
	void saveSeting(ISetting setting);

	void delSettingByObjid(String objid);

	ISetting getSettingById(int objid);
}
