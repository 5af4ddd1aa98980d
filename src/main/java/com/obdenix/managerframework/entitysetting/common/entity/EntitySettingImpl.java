/*
 * Maps the entity-setting interface onto MetaObjectImpl's field map, each accessor reading or
 * writing one named field; the no-argument constructor resolves the SIRM_ENTITYSETTING entity
 * definition through MetaDBContextFactory.
 */
package com.obdenix.managerframework.entitysetting.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class EntitySettingImpl extends MetaObjectImpl implements IEntitySetting {

	public EntitySettingImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public EntitySettingImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public void setSourceentity(String sourceentity) {
		put("SourceEntity", sourceentity);
	}

	@Override
	public void setSourceid(int sourceid) {
		put("SourceId", sourceid);
	}

	@Override
	public void setName(String name) {
		put("Name", name);
	}

	@Override
	public String getValue() {
		// Casts the stored field, so the Value field must hold a String or null.
		return (String) get("Value");
	}

	@Override
	public void setValue(String value) {
		put("Value", value);
	}

	@Override
	public void setBrief(String brief) {
		put("Brief", brief);
	}
}
