/*
 * Serves both the menu and the menu-function interfaces: menu reads come from the SysMenuContext
 * singleton, while saves, deletes, ORD updates and the URL report go to the database through one
 * MetaDBTemplate. Menu-function links are SIRM_MENUFUNCTION entities read and saved through the
 * same template.
 */
package com.obdenix.managerframework.menu.service;

import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.menu.common.api.IMenuFunctionService;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.menu.common.entity.IMenuFunctionRela;
import com.obdenix.spirit.web.sysmenu.ISysMenu;
import com.obdenix.spirit.web.sysmenu.SysMenuContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统菜单（SPRT_SYSMENU）及菜单与功能关联（SIRM_MENUFUNCTION）服务.
 *
 */
public class SysMenuService implements ISysMenuService, IMenuFunctionService {

	private final MetaDBTemplate template = new MetaDBTemplate();

	@Override
	public ISysMenu getSysMenuById(int id) {
		return SysMenuContext.getInstance().getMenuItem(id);
	}

	@Override
	public ISysMenu getMaxSysMenu(int parentId) {
		// Parent 0 means the top level, read from the DEFAULT top menus; the last element of the
		// returned list is taken, so the result depends on that list's order.
		List<ISysMenu> _list = parentId == 0 ? SysMenuContext.getInstance().getTopMenus("DEFAULT")
				: SysMenuContext.getInstance().getChildren(parentId);
		return _list.isEmpty() ? null : _list.get(_list.size() - 1);
	}

	@Override
	public void saveSysMenu(ISysMenu sysMenu) {
		template.save(sysMenu);
	}

	@Override
	public void delSysMenusById(int id) {
		template.delete(MetaDBContextFactory.getInstance().getEntity(ISysMenu.ENTITY_NAME), id);
	}

	@Override
	public void updateSysMenuByOrd(int ord, int objid) {
		Map _params = new HashMap();
		_params.put("ord", ord);
		_params.put("objid", objid);
		// Updates ORD for one row by SQL, without loading the menu object.
		template.execute("update SPRT_SYSMENU set ORD=:ord where OBJID=:objid", _params);
	}

	@Override
	public boolean findSysMenuParenById(int id) {
		return SysMenuContext.getInstance().getChildren(id).isEmpty();
	}

	@Override
	public List<ISysMenu> findSysMenuByParentId(int parentId) {
		return SysMenuContext.getInstance().getChildren(parentId);
	}

	@Override
	public List<Map> findUrlIsNotNullSysMenu() {
		// The left join keeps menus without a parent, whose parentname is then null; URLs that are
		// empty or only spaces are dropped by the trim test.
		return template.createSqlQuery("select m.OBJID, m.NAME, m.URL, p.NAME parentname from SPRT_SYSMENU m"
				+ " left join SPRT_SYSMENU p on p.OBJID=m.PARENTID where m.URL is not null and trim(m.URL)<>''"
				+ " order by m.PARENTID, m.ORD").getResult();
	}

	@Override
	public IMenuFunctionRela getMenuFunctionByMenuId(int menuId) {
		// Lowest OBJID wins when a menu has several links.
		List<IMenuFunctionRela> _list = template.query(IMenuFunctionRela.ENTITY_NAME, "MENUID=:menuid order by OBJID",
				Collections.singletonMap("menuid", menuId));
		return _list.isEmpty() ? null : _list.get(0);
	}

	@Override
	public void saveMenuFunction(IMenuFunctionRela rela) {
		template.save(rela);
	}
}
