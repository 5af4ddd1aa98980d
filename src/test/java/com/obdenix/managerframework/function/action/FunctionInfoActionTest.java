/*
 * Drives FunctionInfoAction over a tree of function groups and their functions: group saving and
 * details, tree and path output, sibling reordering, cascading removal, function saving, sorting
 * and deleting, and granting groups and functions to orgs. setUp empties the group and function
 * tables, builds the org fixture and a group tree that the tests extend. Actions report success as
 * an empty string and failure as a message.
 */
package com.obdenix.managerframework.function.action;

import static com.obdenix.managerframework.base.TestData.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.TestData;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionGroup;
import com.obdenix.managerframework.org.service.OrgFixture;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class FunctionInfoActionTest {

	private final FunctionInfoAction action = new FunctionInfoAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	private final IFunctionService service = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);

	/**
	 * Ids of the setUp tree: top under root 0, with child and sibling under top.
	 */
	private int top;
	private int child;
	private int sibling;

	@Before
	public void setUp() {
		TestData.clear("FUNCTIONGROUP", "FUNCTIONINFO", "SIRM_MENUFUNCTION");
		OrgFixture.create();
		top = group(0, "系统");
		child = group(top, "用户");
		sibling = group(top, "角色");
	}

	/**
	 * Saves a group, then takes the last group listed under parentId as the new one, so this
	 * relies on new groups being listed last.
	 */
	private int group(int parentId, String name) {
		assertEquals("", action.saveType(params("typename", name, "parentid", String.valueOf(parentId)), request));
		List<IFunctionGroup> _groups = service.findAllFunctionGroup(parentId);
		return _groups.get(_groups.size() - 1).getId();
	}

	/**
	 * Function type 2, which getFunctionType shows as a button.
	 */
	private String saveFunction(int groupId, String name, String code, String sort) {
		return action.saveFunction(params("functionGroupId", String.valueOf(groupId), "funname", name, "funcode", code,
				"funsort", sort, "functiontype", "2"), request);
	}

	/**
	 * Lists one group's functions in the default order.
	 */
	private List<Map> functions(int groupId) throws Exception {
		IMetaDBQuery _query = (IMetaDBQuery) action.getResult(params("groupid", String.valueOf(groupId)), request);
		_query.setOrderBy(action.setDefaultOrderBy(null, request));
		return _query.getResult();
	}

	@Test
	public void savesGroupsWithTheirRules() {
		// Sort numbers within a parent start at 1 in creation order, so sibling, the second group
		// under top, has 2.
		assertEquals(2, ((IFunctionGroup) service.getGroupById(sibling)).getSort());
		// A name already used under the same parent is refused.
		assertEquals("保存失败，功能名称不得重复。", action.saveType(params("typename", "用户", "parentid", String.valueOf(top)), request));
		assertEquals("程序出错", action.saveType(params("typename", ""), request));
		// type 1 with typeid edits child in place.
		action.saveType(params("type", "1", "typeid", String.valueOf(child), "typename", "用户<管理>", "typedec", "说明\n<b>",
				"parentid", String.valueOf(top)), request);
		MockPageContext _page = new MockPageContext();
		request.setParameter("id", String.valueOf(child));
		FunctionInfoAction.getFunctionGroupInfo(new PageLoadContext(request, _page));
		// getFunctionGroupInfo is expected to HTML-escape the name and description and turn line
		// breaks into <br>.
		assertEquals("用户&lt;管理&gt;", request.getAttribute("groupname"));
		assertEquals("说明<br>&lt;b&gt;", request.getAttribute("groupdescription"));
		assertEquals(top, request.getAttribute("parentid"));
	}

	@Test
	public void treeSelectPathAndOptions() {
		group(child, "子用户");
		JSONArray _tree = new JSONArray(action.treeSelect(params(), request));
		// The tree is depth-first: top, child, the new grandchild at level 2, then sibling.
		assertEquals(4, _tree.length());
		assertEquals("子用户", _tree.getJSONObject(2).get("name"));
		assertEquals(2, _tree.getJSONObject(2).get("level"));
		JSONArray _path = new JSONArray(action.getCurrentMenu(params("groupid", String.valueOf(service.findAllFunctionGroup(child)
				.get(0).getId())), request));
		// The path runs from the selected group up to the root, so top is third.
		assertEquals("系统", _path.getJSONObject(2).get("code"));
		assertTrue(action.getParentFun(params("parentfun", "true"), request)
				.startsWith("<option value=\"0\">功能分类</option><option value=\"" + top + "\" >&nbsp;&nbsp;系统</option>"));
	}

	@Test
	public void updateSelectSwapsOnlySiblings() {
		// Swapping child (sort 1) with sibling (sort 2) puts sibling first under top.
		action.updateSelect(params("groupid", String.valueOf(child), "groupsort", "1", "updateid", String.valueOf(sibling),
				"updatesort", "2"), request);
		assertEquals(sibling, service.findAllFunctionGroup(top).get(0).getId());
		// top is not a sibling of child, so this swap is expected to leave child at sort 2.
		action.updateSelect(params("groupid", String.valueOf(child), "groupsort", "2", "updateid", String.valueOf(top),
				"updatesort", "1"), request);
		assertEquals(2, ((IFunctionGroup) service.getGroupById(child)).getSort());
	}

	@Test
	public void removeSelectDeletesSubgroupsAndTheirFunctions() {
		int _grandchild = group(child, "子用户");
		saveFunction(_grandchild, "新增", "ADD", "1");
		// Removing top is expected to delete its whole subtree and the functions inside it,
		// leaving root empty.
		action.removeSelect(params("groupid", String.valueOf(top)), request);
		assertNull(service.getGroupById(_grandchild));
		assertNull(service.getFunctionByCode("ADD"));
		assertEquals(0, service.findAllFunctionGroup(0).size());
	}

	@Test
	public void savesListsSortsAndDeletesFunctions() throws Exception {
		assertEquals("", saveFunction(child, "新增", "ADD", "2"));
		assertEquals("", saveFunction(child, "删除", "DEL", "1"));
		// A repeated name or code within a group is refused, while the same name in another group
		// with a new code is accepted.
		assertEquals("保存失败，功能名称和功能代码不得重复。", saveFunction(child, "新增", "X", "3"));
		assertEquals("保存失败，功能名称和功能代码不得重复。", saveFunction(child, "别名", "DEL", "3"));
		assertEquals("", saveFunction(sibling, "新增", "ROLE_ADD", "1"));
		// Group 0 is expected to end in the generic error.
		assertEquals("程序出错", saveFunction(0, "无分类", "Z", "1"));
		List<Map> _rows = functions(child);
		// Functions are listed by sort, so DEL with sort 1 comes first.
		assertEquals("删除", _rows.get(0).get("name"));
		assertEquals(2, action.getMaxInfoSort(params("groupid", String.valueOf(child)), request));
		// postSort_r lists ids in their new order, here ADD before DEL.
		FunctionInfoAction.saveFunctionSort(params("parentId", String.valueOf(child), "postSort_r",
				_rows.get(1).get("objid") + "," + _rows.get(0).get("objid")), request);
		assertEquals("新增", functions(child).get(0).get("name"));
		// funtype 1 with funid edits the existing ADD row; _rows still holds the order read before
		// the re-sort.
		action.saveFunction(params("funtype", "1", "funid", String.valueOf(_rows.get(1).get("objid")), "functionGroupId",
				String.valueOf(child), "funname", "添加", "funcode", "ADD"), request);
		// Deletes DEL, leaving only the renamed function.
		action.callCheckBoxPlugin(Collections.singletonList(new HashMap(Collections.singletonMap("objid", _rows.get(0).get("objid")))),
				params(), request);
		_rows = functions(child);
		assertEquals(1, _rows.size());
		assertEquals("添加", _rows.get(0).get("name"));
		assertEquals("按钮", FunctionInfoAction.getFunctionType(params("type", "2")));
	}

	@Test
	public void functionAuthGrantsAndTheRightsTableFiltersOrgs() throws Exception {
		saveFunction(child, "新增", "ADD", "1");
		String _info = String.valueOf(service.getFunctionByCode("ADD").getId());
		// Grants groups top and child and one function to orgs U2 and E2.
		assertEquals("保存成功", FunctionInfoAction.functionAuth(params("functiontype", "save", "groupsid", top + "," + child,
				"infosid", _info, "orgsid", "U2,E2"), request));
		// E1 is not in orgsid, yet the test expects it to see both groups.
		assertEquals(top + "," + child, FunctionInfoAction.functionAuth(params("functiontype", "group", "orgid", "E1"), request));
		assertEquals(_info, FunctionInfoAction.functionAuth(params("functiontype", "infos", "orgid", "E2"), request));
		// Saving with an empty or unknown org list is expected to leave the grants listed below as
		// they are.
		for (String _unknown : new String[] {"", "X9"}) {
			FunctionInfoAction.functionAuth(params("functiontype", "save", "groupsid", String.valueOf(top), "infosid", _info,
					"orgsid", _unknown), request);
		}
		List<Map> _rows = (List<Map>) action.getResult(params("type", "1"), request);
		assertEquals("系统", _rows.get(0).get("first"));
		// Granted orgs are shown as name[type letter], joined by ", ".
		assertEquals("销售部[U], 李四[E]", _rows.get(0).get("user"));
		assertEquals("新增", _rows.get(2).get("third"));
		// Row 3 has no granted org.
		assertEquals("", _rows.get(3).get("user"));
		// orgtext narrows each row's user column to the given org.
		_rows = (List<Map>) action.getResult(params("type", "1", "orgtext", "E2:李四:8"), request);
		assertEquals("李四[E]", _rows.get(2).get("user"));
	}
}
