/*
 * Stand-in for the web framework's menu context (not served by any registry): reads SPRT_SYSMENU
 * in ORD order; each call gives a new list.
 */
package com.obdenix.spirit.web.sysmenu;

import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;

import java.util.Collections;
import java.util.List;

public class SysMenuContext {

	private static final SysMenuContext INSTANCE = new SysMenuContext();

	public static SysMenuContext getInstance() {
		return INSTANCE;
	}

	private List<ISysMenu> query(String condition, String name, Object value) {
		return new MetaDBTemplate().query(MetaDBContextFactory.getInstance().getEntity(ISysMenu.ENTITY_NAME),
				condition + " order by ORD, OBJID", Collections.singletonMap(name, value));
	}

	/** The menus of that system with no parent. */
	public List<ISysMenu> getTopMenus(String sysCode) {
		return query("(PARENTID is null or PARENTID=0) and SYSCODE=:syscode", "syscode", sysCode);
	}

	public List<ISysMenu> getChildren(int parentId) {
		return query("PARENTID=:parentid", "parentid", parentId);
	}

	/** The menu with that id, or null. */
	public ISysMenu getMenuItem(int id) {
		List<ISysMenu> _list = query("OBJID=:objid", "objid", id);
		return _list.isEmpty() ? null : _list.get(0);
	}

	/** The parent menu of the menu with that id, or null. */
	public ISysMenu getParent(int id) {
		ISysMenu _menu = getMenuItem(id);
		return _menu == null || _menu.getParentId() == null ? null : getMenuItem(_menu.getParentId());
	}
}
