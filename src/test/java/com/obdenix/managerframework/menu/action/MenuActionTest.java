/*
 * Exercises MenuAction against the menu tree that MenuFixture rebuilds before each test. It covers
 * adding and editing child menus, listing children with a sort order, the breadcrumb page load,
 * deleting a whole branch, reordering, the nested select list, and moves before, after or into
 * another menu. Results are read back through children and names, which call getResult with
 * qparentid, so each assertion checks stored order as the list returns it.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static com.obdenix.managerframework.menu.action.MenuFixture.ord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.function.action.FunctionInfoActionNew;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class MenuActionTest {

	private final MenuAction action = new MenuAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		MenuFixture.create();
	}

	/**
	 * Casts the untyped getResult value to rows. A null order keeps the default sort; a value such
	 * as name:desc names the field and the direction.
	 */
	private List<Map> children(String parentId, String order) throws Exception {
		return (List<Map>) action.getResult(params("qparentid", parentId, "order", order), request);
	}

	/**
	 * Appends a comma after each child name, so two children give "a,b," and no children give an
	 * empty string.
	 */
	private String names(String parentId) throws Exception {
		StringBuilder _names = new StringBuilder();
		for (Map _row : children(parentId, null)) {
			_names.append(_row.get("name")).append(",");
		}
		return _names.toString();
	}

	@Test
	public void addsEditsAndListsMenusWithFunctionAndIcon() throws Exception {
		// 业务 is the second top-level menu the fixture adds, so its ord is 2.
		assertEquals(2, ord("业务"));
		new FunctionInfoActionNew().addFunction(params("parentId", id("角色"), "funname", "角色功能", "code", "ROLE"), request);
		// With the default order, row 1 under 系统 is 角色. Its functionId comes from the function
		// just added with 角色 as parent.
		String _function = String.valueOf(children(id("系统"), null).get(1).get("functionId"));
		// Passing objid makes addChildMenu edit 用户 instead of adding a menu. An empty return means
		// success. Attaching the functionId makes functionName resolve in the listing below.
		assertEquals("", MenuAction.addChildMenu(params("objid", id("用户"), "menuname", "用户管理", "parentId", id("系统"),
				"description2", "说明", "url", "/u", "style", "icon-u", "functionId", _function), request));
		List<Map> _rows = children(id("系统"), null);
		assertEquals("用户管理", _rows.get(0).get("name"));
		assertEquals("icon-u", _rows.get(0).get("style"));
		assertEquals("角色功能", _rows.get(0).get("functionName"));
		// Sorting by name descending puts 角色 first, the reverse of the default order 用户, 角色.
		assertEquals("角色", children(id("系统"), "name:desc").get(0).get("name"));
		// menuselect moves the edited menu under 业务. It becomes that menu's only child and is
		// renumbered to ord 1.
		MenuAction.addChildMenu(params("objid", id("角色"), "menuname", "角色", "parentId", id("系统"), "menuselect", id("业务")), request);
		assertEquals("角色,", names(id("业务")));
		assertEquals(1, ord("角色"));
		// The name is HTML-escaped in the span body, and the description's quote becomes &#39;
		// inside the title attribute.
		assertEquals("<span title='a&#39;b'>&lt;b&gt;</span>", action.jspGetMenuName(params("name", "<b>", "description", "a'b"), request));
	}

	@Test
	public void getMenuInfoSetsTheBreadcrumbAndFields() {
		// 新增 sits two levels down, so the breadcrumb must link 系统, then 用户, then 新增, in that
		// order.
		request.setParameter("id", id("新增"));
		MenuAction.getMenuInfo(new PageLoadContext(request, new MockPageContext()));
		String _cdname = (String) request.getAttribute("cdname");
		assertTrue(_cdname.startsWith("<a href=\"javascript:selectTreeNode('" + id("系统") + "',"));
		assertTrue(_cdname.contains(">用户</a>><a href=\"javascript:selectTreeNode('" + id("新增") + "',"));
		assertEquals("新增", request.getAttribute("qname"));
		assertEquals("/sys/user/add", request.getAttribute("qurl"));
		// The fixture gave this menu a null style, and it comes back as an empty string.
		assertEquals("", request.getAttribute("qstyle"));
	}

	@Test
	public void checkDeletesAMenuWithTwoLevelsBelow() throws Exception {
		// Deleting 系统 must also remove its children and grandchildren. Afterwards 业务 is the only
		// top-level menu and the only row left in the table.
		action.callCheckBoxPlugin(Collections.singletonList(new HashMap(Collections.singletonMap("objid", id("系统")))), params(),
				request);
		assertEquals("业务,", names("0"));
		assertEquals(1, new MetaDBTemplate().createSqlQuery("select * from SPRT_SYSMENU").getResultCount());
	}

	@Test
	public void setOrdMovesUpAndDownButNotPastTheEnds() throws Exception {
		// menu_orders lists objid_ord pairs for the siblings. uptype 0 moves a menu up and uptype
		// 1 moves it down.
		String _orders = id("用户") + "_1," + id("角色") + "_2";
		// 用户 is already first, so moving it up changes nothing. In the same way, moving 角色 down
		// next changes nothing because it is last.
		MenuAction.setOrd(params("oobjid", id("用户"), "uptype", "0", "menu_orders", _orders), request);
		assertEquals("用户,角色,", names(id("系统")));
		MenuAction.setOrd(params("oobjid", id("角色"), "uptype", "1", "menu_orders", _orders), request);
		assertEquals("用户,角色,", names(id("系统")));
		MenuAction.setOrd(params("oobjid", id("角色"), "uptype", "0", "menu_orders", _orders), request);
		assertEquals("角色,用户,", names(id("系统")));
		// The rendered up link passes ord, direction 0, parentid, objid and rownum to setord, in
		// that order.
		assertTrue(MenuAction.setorda(params("ord", "2", "parentid", "1", "objid", "4", "rownum", "2"))
				.startsWith("<a href=\"javascript:setord('2','0','1','4','2')\">"));
	}

	@Test
	public void menuSelectListsTheNestedMenus() {
		List<Map> _list = (List<Map>) MenuAction.getMenuSelect(params(), request);
		// The six menus are flattened depth first, with the top level counted as 0. That puts 新增
		// third, at level 2 under 系统 and 用户.
		assertEquals(6, _list.size());
		assertEquals("新增", _list.get(2).get("name"));
		assertEquals(2, _list.get(2).get("level"));
	}

	@Test
	public void moveMenuBeforeAfterAndIntoButNotUnderAThirdLevelMenu() throws Exception {
		// menuposition 1 means before the target, 2 means after it, and 3 means into it. Moving
		// into 新增, which is already third level, is refused with this message.
		assertEquals("不能移动到三级菜单下", MenuAction.moveMenu(params("objid", id("角色"), "menuselect", id("新增"),
				"menuposition", "3", "parentId", id("系统")), request));
		MenuAction.moveMenu(params("objid", id("角色"), "menuselect", id("用户"), "menuposition", "1", "parentId", id("系统")), request);
		assertEquals("角色,用户,", names(id("系统")));
		// Moving 业务 after 用户 also changes its parent from the top level to 系统.
		MenuAction.moveMenu(params("objid", id("业务"), "menuselect", id("用户"), "menuposition", "2", "parentId", "0"), request);
		assertEquals("角色,用户,业务,", names(id("系统")));
		MenuAction.moveMenu(params("objid", id("角色"), "menuselect", id("用户"), "menuposition", "3", "parentId", id("系统")), request);
		assertEquals("新增,删除,角色,", names(id("用户")));
		// postSort_r gives the complete new child order as comma-separated ids.
		MenuAction.saveMenuSort(params("parentId", id("用户"), "postSort_r", id("角色") + "," + id("删除") + "," + id("新增")), request);
		assertEquals("角色,删除,新增,", names(id("用户")));
	}
}
