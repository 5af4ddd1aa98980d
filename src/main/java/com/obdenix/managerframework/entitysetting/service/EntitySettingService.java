/*
 * Stores entity settings through one MetaDBTemplate: lookups query SIRM_ENTITYSETTING by source
 * id, source entity and name, and saves hand the object to the template as given.
 */
package com.obdenix.managerframework.entitysetting.service;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.entitysetting.common.api.IEntitySettingService;
import com.obdenix.managerframework.entitysetting.common.entity.IEntitySetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体附加设置服务，设置在SIRM_ENTITYSETTING.
 *
 */
public class EntitySettingService implements IEntitySettingService {

	private final MetaDBTemplate template = new MetaDBTemplate();

	@Override
	public IEntitySetting getEntitySetting(int sourceId, String sourceEntity, String name) {
		Map _params = new HashMap();
		_params.put("sourceid", sourceId);
		_params.put("sourceentity", sourceEntity);
		_params.put("name", name);
		List<IEntitySetting> _list = template.query(IEntitySetting.ENTITY_NAME,
				"SOURCEID=:sourceid and SOURCEENTITY=:sourceentity and NAME=:name order by OBJID", _params);
		// If several rows match, ordering by OBJID returns the one with the lowest id; an empty
		// result gives null.
		return _list.isEmpty() ? null : _list.get(0);
	}

	@Override
	public void saveEntitySetting(IEntitySetting entitySetting) {
		template.save(entitySetting);
	}
}
