/*
 * Covers TreeMenuAction, a general tree editor that picks its data from the clazz parameter: MENUS
 * selects menus and GROUPS selects function groups. Every call passes clazz, and nodes decodes the
 * JSON from getNodeList for one rootid. The tests list, rename, move, delete and autocomplete
 * nodes. They also show that the name length limit depends on the class: ten characters for menus
 * and sixteen for function groups.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdenix.managerframework.base.TestData;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.function.action.FunctionInfoAction;
import com.obdenix.spirit.webcontrol.autocomplete.AutoCompleteData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class TreeMenuActionTest {

	/**
	 * The action dispatches on these class names when they are passed as clazz.
	 */
	private static final String MENUS = SearchNodeAction.class.getName();

	private static final String GROUPS = FunctionInfoAction.class.getName();

	private final TreeMenuAction action = new TreeMenuAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		MenuFixture.create();
	}

	private JSONArray nodes(String clazz, String rootid) {
		return new JSONArray(action.getNodeList(params("clazz", clazz, "rootid", rootid), request));
	}

	private List<String> match(String clazz, String keyword) throws Exception {
		Map<String, String> _params = params("clazz", clazz, "rootid", "0");
		List<String> _names = new ArrayList<String>();
		for (AutoCompleteData _data : action.match(keyword, _params, _params, request)) {
			_names.add(_data.getText());
		}
		return _names;
	}

	@Test
	public void menuNodesListRenameSaveAndRemove() throws Exception {
		// The list under a root holds all descendants. Root 0 gives the 主菜单 node first plus the
		// six menus, and 系统 gives its two children plus their two children.
		assertEquals(7, nodes(MENUS, "0").length());
		assertEquals("主菜单", nodes(MENUS, "0").getJSONObject(0).get("name"));
		assertEquals(4, nodes(MENUS, id("系统")).length());
		// Eleven characters are refused. The limit counts characters, since ten of these
		// characters are accepted next.
		assertEquals("菜单名称长度大于10个字符，请重新输入", action.changeNodeName(params("clazz", MENUS, "objid", id("业务"),
				"name", "一二三四五六七八九十一", "parentid", "0"), request));
		// Exactly ten characters are accepted. The menu takes the new name, so id() finds it by
		// that name from now on.
		assertEquals("", action.changeNodeName(params("clazz", MENUS, "objid", id("业务"), "name", "一二三四五六七八九十",
				"parentid", "0", "sort", "5"), request));
		// nodelist is a JSON array of nodes. This one moves 角色 under the renamed menu with sort 1.
		assertEquals("", action.saveNodeList(params("clazz", MENUS, "nodelist", "[{objid:\"" + id("角色")
				+ "\",parentid:\"" + id("一二三四五六七八九十") + "\",name:\"角色\",sort:1}]"), request));
		assertEquals(1, nodes(MENUS, id("一二三四五六七八九十")).length());
		// saveNodeList applies the same length limit as changeNodeName.
		assertEquals("菜单名称长度大于10个字符，请重新输入", action.saveNodeList(params("clazz", MENUS, "nodelist", "[{objid:\""
				+ id("角色") + "\",name:\"一二三四五六七八九十一\"}]"), request));
		// A double quote and a closing tag in a name are stored as they are and come back
		// unchanged through the JSON.
		action.changeNodeName(params("clazz", MENUS, "objid", id("新增"), "name", "新\"增</", "parentid", id("用户")), request);
		assertEquals("新\"增</", nodes(MENUS, id("用户")).getJSONObject(0).get("name"));
		assertEquals(true, action.checkDeleteNode(params("clazz", MENUS, "nodeid", id("系统")), request));
		assertEquals(true, action.checkMoveNode(params("clazz", MENUS, "objid", id("角色"), "targetid", id("系统")), request));
		// Removing 角色 empties the renamed menu again. An empty return means success.
		assertEquals("", action.removeNode(params("clazz", MENUS, "nodeids", id("角色")), request));
		assertEquals(0, nodes(MENUS, id("一二三四五六七八九十")).length());
	}

	@Test
	public void functionGroupNodesAllowSixteenCharactersAndRemoveWithSubgroups() {
		// Function groups live in their own tables. Clearing them here means the first two nodes
		// under root 0 are the two groups saved below.
		TestData.clear("FUNCTIONGROUP", "FUNCTIONINFO");
		FunctionInfoAction _groups = new FunctionInfoAction();
		_groups.saveType(params("typename", "系统"), request);
		String _system = nodes(GROUPS, "0").getJSONObject(0).getString("objid");
		_groups.saveType(params("typename", "用户", "parentid", _system), request);
		// The subgroup is second because the root list includes descendants.
		String _user = nodes(GROUPS, "0").getJSONObject(1).getString("objid");
		// Seventeen characters are refused, and exactly sixteen are accepted below.
		assertEquals("分类名称长度大于16个字符，请重新输入", action.changeNodeName(params("clazz", GROUPS, "objid", _user,
				"name", "一二三四五六七八九十一二三四五六七", "parentid", _system), request));
		assertEquals("", action.changeNodeName(params("clazz", GROUPS, "objid", _user, "name", "一二三四五六七八九十一二三四五六",
				"parentid", _system), request));
		assertEquals("一二三四五六七八九十一二三四五六", nodes(GROUPS, _system).getJSONObject(0).get("name"));
		// Removing the parent group also removes its subgroup, so root 0 lists nothing.
		action.removeNode(params("clazz", GROUPS, "nodeids", _system), request);
		assertEquals(0, nodes(GROUPS, "0").length());
	}

	@Test
	public void autocompleteMatchesSubstringOrPinyinInitialsSortedByPinyin() throws Exception {
		// Adds a menu with no url under 业务, so that it matches together with 用户.
		MenuFixture.add("用户组", id("业务"), null, null);
		assertEquals(List.of("用户", "用户组"), match(MENUS, "用户"));
		// y matches by pinyin initials, and the results are sorted by pinyin, so 业务 comes before
		// 用户 and 用户组.
		assertEquals(List.of("业务", "用户", "用户组"), match(MENUS, "y"));
		// Upper-case initials match as well.
		assertEquals(List.of("系统"), match(MENUS, "XT"));
	}

	@Test
	public void loadPageSetsTheTreeParameters() {
		request.setParameter("clazz", MENUS);
		request.setParameter("maxlevel", "3");
		// No rootid is given, so loadPage sets it to 0. maxlevel is stored as the number 3, not
		// the string "3".
		TreeMenuAction.loadPage(new PageLoadContext(request, new MockPageContext()));
		assertEquals("0", request.getAttribute("rootid"));
		assertEquals(MENUS, request.getAttribute("clazz"));
		assertEquals(3, request.getAttribute("maxlevel"));
	}
}
