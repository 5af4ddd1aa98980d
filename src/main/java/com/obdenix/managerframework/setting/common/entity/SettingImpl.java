/*
 * Implements ISetting over the generic meta object map, where each accessor reads or writes one
 * field by its entity field name, such as Module or Value.
 */
package com.obdenix.managerframework.setting.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class SettingImpl extends MetaObjectImpl implements ISetting {

	/**
	 * Looks up the SIRM_SETTING entity metadata each time one is built.
	 */
	public SettingImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public SettingImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public void setModule(String module) {
		put("Module", module);
	}

	@Override
	public void setName(String name) {
		put("Name", name);
	}

	@Override
	public String getValue() {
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
