/*
 * Declares a FUNCTIONGROUP record with getters and setters for parent id, name, brief and sort;
 * the Integer parent id may be null.
 */
package com.obdenix.managerframework.function.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 功能分类.
 *
 */
public interface IFunctionGroup extends IMetaObjectImpl {

	String ENTITY_NAME = "FUNCTIONGROUP";

	Integer getParentId();

	void setParentId(Integer parentId);

	String getName();

	void setName(String name);

	String getBrief();

	void setBrief(String brief);

	int getSort();

	void setSort(int sort);
}
