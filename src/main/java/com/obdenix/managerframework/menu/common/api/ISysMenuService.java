/*
 * Declares menu lookups by id and by parent, ordering updates, deletion and a report of menus with
 * a URL; SysMenuService answers lookups from SysMenuContext.
 */
package com.obdenix.managerframework.menu.common.api;

import com.obdenix.spirit.web.sysmenu.ISysMenu;

import java.util.List;
import java.util.Map;

/**
 * 系统菜单服务.
 *
 */
public interface ISysMenuService {

	ISysMenu getSysMenuById(int id);

	/**
	 * 上级菜单下排序最大的菜单，没有时为null
	 */
	ISysMenu getMaxSysMenu(int parentId);

	void saveSysMenu(ISysMenu sysMenu);

	void delSysMenusById(int id);

	void updateSysMenuByOrd(int ord, int objid);

	/**
	 * 菜单没有下级菜单时为true
	 */
	boolean findSysMenuParenById(int id);

	List<ISysMenu> findSysMenuByParentId(int parentId);

	/**
	 * 有url的菜单：objid、name、url、parentname
	 */
	List<Map> findUrlIsNotNullSysMenu();
}
