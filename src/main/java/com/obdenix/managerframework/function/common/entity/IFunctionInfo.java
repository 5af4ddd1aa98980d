/*
 * Declares a FUNCTIONINFO record: setters for group id, code, type, url, action, method, sort and
 * brief, with name the only field that has its own getter.
 */
package com.obdenix.managerframework.function.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 功能.
 *
 */
public interface IFunctionInfo extends IMetaObjectImpl {

	String ENTITY_NAME = "FUNCTIONINFO";

	void setGroupId(int groupId);

	void setCode(String code);

	String getName();

	void setName(String name);

	void setType(int type);

	void setUrl(String url);

	void setAction(String action);

	void setMethod(String method);

	void setSort(int sort);

	void setBrief(String brief);
}
