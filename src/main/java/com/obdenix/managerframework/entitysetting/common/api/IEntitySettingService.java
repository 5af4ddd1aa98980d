/*
 * Reads and writes per-object settings, each keyed by a source id, a source entity name and a
 * setting name.
 */
package com.obdenix.managerframework.entitysetting.common.api;

import com.obdenix.managerframework.entitysetting.common.entity.IEntitySetting;

/**
 * 实体附加设置服务.
 *
 */
public interface IEntitySettingService {

	/**
	 * 某实体对象的某项设置，没有时为null
	 */
	IEntitySetting getEntitySetting(int sourceId, String sourceEntity, String name);

	void saveEntitySetting(IEntitySetting entitySetting);
}
