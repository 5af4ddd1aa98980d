/*
 * Declares a SIRM_ENTITYSETTING record with setters for source entity, source id, name, value and
 * brief; getValue is its only own getter.
 */
package com.obdenix.managerframework.entitysetting.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 实体对象的附加设置（如菜单的图标）.
 *
 */
public interface IEntitySetting extends IMetaObjectImpl {

	String ENTITY_NAME = "SIRM_ENTITYSETTING";

	void setSourceentity(String sourceentity);

	void setSourceid(int sourceid);

	void setName(String name);

	String getValue();

	void setValue(String value);

	void setBrief(String brief);
}
