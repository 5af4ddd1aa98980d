package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.base.TestData;

import java.util.Collections;
import java.util.Map;

/**
 * Menus made through MenuAction: 系统 (url /sys, icon icon-sys) and 业务 at the top, 用户 and 角色 under 系统,
 * 新增 and 删除 under 用户.
 */
public class MenuFixture {

	/**
	 * Clearing first keeps every name unique, which id() relies on.
	 */
	public static void create() {
		TestData.clear("SPRT_SYSMENU", "SIRM_ENTITYSETTING", "SIRM_MENUFUNCTION");
		add("系统", "0", "/sys", "icon-sys");
		add("业务", "0", "/biz", null);
		add("用户", id("系统"), "/sys/user", null);
		add("角色", id("系统"), "/sys/role", null);
		add("新增", id("用户"), "/sys/user/add", null);
		// The padded URL is stored as given; LoadMenuTagTest expects it back trimmed.
		add("删除", id("用户"), " /sys/user/del ", null);
	}

	public static String add(String name, String parentId, String url, String style) {
		return MenuAction.addChildMenu(params("menuname", name, "parentId", parentId, "url", url, "style", style), null);
	}

	/**
	 * Takes the first row with that name and throws IndexOutOfBoundsException if there is none.
	 */
	private static Map menu(String name) {
		return (Map) new MetaDBTemplate().query("SPRT_SYSMENU", "NAME=:name", Collections.singletonMap("name", name)).get(0);
	}

	/** The objid of the menu with that name. */
	public static String id(String name) {
		return String.valueOf(menu(name).get("objid"));
	}

	public static int ord(String name) {
		return ((Number) menu(name).get("ord")).intValue();
	}
}
