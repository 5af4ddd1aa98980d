/*
 * Reads and saves menu-to-function links; SysMenuService implements it alongside the menu service.
 */
package com.obdenix.managerframework.menu.common.api;

import com.obdenix.managerframework.menu.common.entity.IMenuFunctionRela;

/**
 * 菜单与功能关联服务.
 *
 */
public interface IMenuFunctionService {

	/**
	 * 菜单的第一个功能关联，没有时为null
	 */
	IMenuFunctionRela getMenuFunctionByMenuId(int menuId);

	void saveMenuFunction(IMenuFunctionRela rela);
}
