/*
 * Typed view of a SIRM_SETTING row, with setters for module, name, value and brief and a getter
 * for the value.
 */
package com.obdenix.managerframework.setting.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 系统设置.
 *
 */
public interface ISetting extends IMetaObjectImpl {

	String ENTITY_NAME = "SIRM_SETTING";

	void setModule(String module);

	void setName(String name);

	String getValue();

	void setValue(String value);

	void setBrief(String brief);
}
