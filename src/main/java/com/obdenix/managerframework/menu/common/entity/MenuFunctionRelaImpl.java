/*
 * Stores a menu-function link in MetaObjectImpl fields MenuId and FunctionId; the default
 * constructor resolves SIRM_MENUFUNCTION through MetaDBContextFactory.
 */
package com.obdenix.managerframework.menu.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class MenuFunctionRelaImpl extends MetaObjectImpl implements IMenuFunctionRela {

	public MenuFunctionRelaImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public MenuFunctionRelaImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public int getFunctionId() {
		// Any stored Number type, such as a Long, is narrowed to int.
		return ((Number) get("FunctionId")).intValue();
	}

	@Override
	public void setFunctionId(int functionId) {
		put("FunctionId", functionId);
	}

	@Override
	public void setMenuId(int menuId) {
		put("MenuId", menuId);
	}
}
