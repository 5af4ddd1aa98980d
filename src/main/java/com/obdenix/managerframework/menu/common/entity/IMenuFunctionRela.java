/*
 * SIRM_MENUFUNCTION link record holding a menu id and a function id, with only the function id
 * readable.
 */
package com.obdenix.managerframework.menu.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 菜单与功能的关联.
 *
 */
public interface IMenuFunctionRela extends IMetaObjectImpl {

	String ENTITY_NAME = "SIRM_MENUFUNCTION";

	int getFunctionId();

	void setFunctionId(int functionId);

	void setMenuId(int menuId);
}
