/*
 * Tests two menu tree builders. MenuTree.genTree builds the whole nesting at once, while
 * MenuTreeAction.genTree adds only the root and fills in children on each genChildren call. In
 * both, a node with children links to selectTreeNode and a leaf links to selectTreeNode2, and the
 * assertions tell them apart by the start of the node text.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdenix.spirit.webcontrol.tree.TreeNode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MenuTreeTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		MenuFixture.create();
	}

	@Test
	public void menuTreeNestsEveryMenuParentsAndLeavesApart() throws Exception {
		TreeNode _root = new TreeNode("", "");
		new MenuTree().genTree(_root, params(), request);
		// The root's first child is the 主菜单 node that holds the top-level menus.
		TreeNode _top = _root.getChildren().get(0);
		assertTrue(_top.getText().contains("主菜单"));
		TreeNode _system = _top.getChildren().get(0);
		assertTrue(_system.getText().startsWith("<a href=\"javascript:selectTreeNode('" + id("系统") + "','系统'"));
		TreeNode _user = _system.getChildren().get(0);
		// 用户 holds exactly its two fixture children, 新增 and 删除.
		assertEquals(2, _user.getChildren().size());
		assertTrue(_user.getChildren().get(0).getText().startsWith("<a href=\"javascript:selectTreeNode2('" + id("新增") + "'"));
		// 业务 has no children, so it renders as a leaf link.
		assertTrue(_top.getChildren().get(1).getText().startsWith("<a href=\"javascript:selectTreeNode2("));
	}

	@Test
	public void menuTreeActionLoadsChildrenAsNodesAsk() throws Exception {
		// A name with a quote and angle brackets tests escaping. The JavaScript argument gets a
		// backslash before the quote, and both the argument and the link text get HTML entities.
		MenuFixture.add("a'b<c>", "0", "/x", null);
		MenuTreeAction _action = new MenuTreeAction();
		TreeNode _root = new TreeNode("", "");
		_action.genTree(_root, params(), request);
		TreeNode _top = _root.getChildren().get(0);
		// The top node is marked for lazy loading, and it has no children until genChildren runs.
		assertTrue(_top.isGenChildren());
		assertTrue(_top.getChildren().isEmpty());
		_action.genChildren(_top, params(), request);
		List<TreeNode> _menus = _top.getChildren();
		assertTrue(_menus.get(0).isGenChildren());
		assertTrue(_menus.get(0).getText().contains("icon-sys"));
		// 业务 is a leaf, so it is not marked for further loading.
		assertFalse(_menus.get(1).isGenChildren());
		assertTrue(_menus.get(1).getText().startsWith("<a href=\"javascript:selectTreeNode2("));
		assertTrue(_menus.get(2).getText().matches(".*\\('\\d+','a\\\\'b&lt;c&gt;','.*\">a&#39;b&lt;c&gt;</a>"));
		// Expanding 系统 loads its two direct children, 用户 and 角色.
		_action.genChildren(_menus.get(0), params(), request);
		assertEquals(2, _menus.get(0).getChildren().size());
		assertEquals("'", _action.queryTree(params(), request));
	}
}
