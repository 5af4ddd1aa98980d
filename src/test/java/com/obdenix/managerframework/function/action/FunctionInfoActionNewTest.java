/*
 * Drives FunctionInfoActionNew on menu functions: adding with its duplicate and input checks,
 * listing by menu and type, the code check, editing, deleting and the escaped name cell. add
 * returns an empty string on success and a message otherwise. Both function tables are emptied
 * before each test.
 */
package com.obdenix.managerframework.function.action;

import static com.obdenix.managerframework.base.TestData.params;
import static org.junit.Assert.assertEquals;

import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.TestData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class FunctionInfoActionNewTest {

	private final FunctionInfoActionNew action = new FunctionInfoActionNew();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		TestData.clear("FUNCTIONINFO", "SIRM_MENUFUNCTION");
	}

	/**
	 * A null objid adds a new function; a given objid edits that row.
	 */
	private String add(String objid, String menuId, String name, String code, String type) {
		return action.addFunction(params("objid", objid, "parentId", menuId, "funname", name, "code", code,
				"functionType", type, "brief", "说明"), request);
	}

	/**
	 * Filters by menu and optional function type; the default order is set before the query runs.
	 */
	private List<Map> functions(String menuId, String type) throws Exception {
		Map<String, String> _params = params("qparentid", menuId, "type", type);
		IMetaDBQuery _query = (IMetaDBQuery) action.getResult(_params, request);
		_query.setOrderBy(action.setDefaultOrderBy(_params, request));
		return _query.getResult();
	}

	@Test
	public void addsListsEditsAndDeletesAMenusFunctions() throws Exception {
		assertEquals("", add(null, "7", "查看", "VIEW", "1"));
		assertEquals("", add(null, "7", "编辑", "EDIT", "2"));
		assertEquals("", add(null, "8", "其他", "OTHER", "2"));
		// The test expects a second VIEW on menu 7 to be refused.
		assertEquals("保存失败，功能名称和功能代码不得重复。", add(null, "7", "重复", "VIEW", "1"));
		// Menu "0" and a blank name are both expected to end in the generic error.
		assertEquals("程序出错", add(null, "0", "无菜单", "Z", "1"));
		assertEquals("程序出错", add(null, "7", " ", "Z", "1"));
		List<Map> _rows = functions("7", null);
		assertEquals(2, _rows.size());
		assertEquals("编辑", functions("7", "2").get(0).get("name"));
		// Row 0 of menu 7 in the default order is VIEW.
		String _view = String.valueOf(_rows.get(0).get("objid"));
		// "false" means the code is taken by another row, and passing that row's own objid gives
		// "true".
		assertEquals("false", FunctionInfoActionNew.checkFunctionCode(params("code", "VIEW"), request));
		assertEquals("true", FunctionInfoActionNew.checkFunctionCode(params("code", "VIEW", "objid", _view), request));
		// Editing keeps menu 7 at two functions and renames VIEW.
		assertEquals("", add(_view, "7", "查看页", "VIEW", "1"));
		assertEquals(2, functions("7", null).size());
		assertEquals("查看页", functions("7", "1").get(0).get("name"));
		// A checked row map with only objid is enough to delete that function.
		action.callCheckBoxPlugin(Collections.singletonList(new HashMap(Collections.singletonMap("objid", _view))), params(), request);
		assertEquals(1, functions("7", null).size());
	}

	@Test
	public void jspGetFuncNameEscapes() {
		// The name is escaped as element text, and the brief is escaped into a single-quoted
		// title, including &#39;.
		assertEquals("<span title='a&amp;&#39;b'>&lt;i&gt;</span>",
				action.jspGetFuncName(params("name", "<i>", "brief", "a&'b"), request));
	}
}
