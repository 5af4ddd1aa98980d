/*
 * Backs the function-group interface with MetaObjectImpl fields ParentId, Name, Brief and Sort;
 * the default constructor resolves the FUNCTIONGROUP entity through MetaDBContextFactory.
 */
package com.obdenix.managerframework.function.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class FunctionGroupImpl extends MetaObjectImpl implements IFunctionGroup {

	public FunctionGroupImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public FunctionGroupImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public Integer getParentId() {
		// Returns null when no parent is stored; the cast needs the field to hold an Integer.
		return (Integer) get("ParentId");
	}

	@Override
	public void setParentId(Integer parentId) {
		put("ParentId", parentId);
	}

	@Override
	public String getName() {
		return (String) get("Name");
	}

	@Override
	public void setName(String name) {
		put("Name", name);
	}

	@Override
	public String getBrief() {
		return (String) get("Brief");
	}

	@Override
	public void setBrief(String brief) {
		put("Brief", brief);
	}

	@Override
	public int getSort() {
		// A missing Sort reads as 0, and any Number type is narrowed to int, e.g. a stored Long 7
		// gives 7.
		Object _sort = get("Sort");
		return _sort == null ? 0 : ((Number) _sort).intValue();
	}

	@Override
	public void setSort(int sort) {
		put("Sort", sort);
	}
}
