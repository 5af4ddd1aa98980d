/*
 * Backs the function interface with MetaObjectImpl fields GroupId, Code, Name, Type, Url, Action,
 * Method, Sort and Brief; the default constructor resolves the FUNCTIONINFO entity through
 * MetaDBContextFactory.
 */
package com.obdenix.managerframework.function.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class FunctionInfoImpl extends MetaObjectImpl implements IFunctionInfo {

	public FunctionInfoImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public FunctionInfoImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public void setGroupId(int groupId) {
		put("GroupId", groupId);
	}

	@Override
	public void setCode(String code) {
		put("Code", code);
	}

	@Override
	public String getName() {
		// Name is the only field with its own getter here; FunctionService reads it when building
		// tree rows.
		return (String) get("Name");
	}

	@Override
	public void setName(String name) {
		put("Name", name);
	}

	@Override
	public void setType(int type) {
		put("Type", type);
	}

	@Override
	public void setUrl(String url) {
		put("Url", url);
	}

	@Override
	public void setAction(String action) {
		put("Action", action);
	}

	@Override
	public void setMethod(String method) {
		put("Method", method);
	}

	@Override
	public void setSort(int sort) {
		put("Sort", sort);
	}

	@Override
	public void setBrief(String brief) {
		put("Brief", brief);
	}
}
