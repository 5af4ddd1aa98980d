/*
 * Drives MenuAuthAction's grant, reject and remove calls for the single menu 用户, stored in the
 * menu field during setup. Results are read back through getResult for key SPRT_SYSMENU, which
 * lists the orgs holding a direct right on that menu. Setup grants U2 and R1, so every test starts
 * with two rows.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static org.junit.Assert.assertEquals;

import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.TestData;
import com.obdenix.managerframework.org.service.OrgFixture;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MenuAuthActionTest {

	private final MenuAuthAction action = new MenuAuthAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	private String menu;

	@Before
	public void setUp() throws Exception {
		MenuFixture.create();
		OrgFixture.create();
		menu = id("用户");
		// A grant to orgs that lack the right returns success. Later grants to orgs that already
		// have it return a message naming them instead.
		assertEquals("success", action.addOrgAuth(auth("U2,R1"), request));
	}

	private Map<String, String> auth(String orgids) {
		return params("menuid", menu, "rightdefinekey", "SPRT_SYSMENU", "orgid", orgids);
	}

	private List<Map> rows() throws Exception {
		// getResult returns a query object, and the rows are pulled out of it here.
		return ((IMetaDBQuery) action.getResult(params("rightobjid", menu, "rightdefinekey", "SPRT_SYSMENU"), request)).getResult();
	}

	/**
	 * Returns null when no row has that orgid.
	 */
	private Map row(String orgid) throws Exception {
		for (Map _row : rows()) {
			if (orgid.equals(_row.get("orgid"))) {
				return _row;
			}
		}
		return null;
	}

	@Test
	public void addOrgAuthNamesTheOrgsThatHadItAndTheTableListsDirectRights() throws Exception {
		// P1 is counted as already holding the right, and U2 has it directly, so both are named
		// and skipped. Only T1 is new, which raises the row count from two to three.
		assertEquals("以下对象已经具有权限：<br/>销售经理、销售部", action.addOrgAuth(auth("P1,U2,T1"), request));
		assertEquals(3, rows().size());
		assertEquals("UNIT", row("U2").get("unittype"));
		assertEquals("项目组", row("T1").get("orgname"));
	}

	@Test
	public void rejectRemovesOwnGrantOrRejectsAnInheritedOne() throws Exception {
		// Rejecting adds a reject row for P1, removes R1's own grant, and reports T1, which holds
		// nothing. The count stays at two.
		assertEquals("项目组本身没有该权限", action.rejectOrgAuth(auth("P1,T1,R1"), request));
		assertEquals(2, rows().size());
		// The link text tells a reject row apart from a grant row.
		assertEquals("<a href='javascript:removeOrgAuth(P1)'>取消拒绝</a>", action.jspGetCando(row("P1"), request));
		assertEquals("<a href='javascript:removeOrgAuth(U2)'>删除权限</a>", action.jspGetCando(row("U2"), request));
		assertEquals("success", action.removeOrgAuth(auth("P1"), request));
		assertEquals(1, rows().size());
	}

	@Test
	public void removeOrgAuthAlsoForAnOrgThatNoLongerExists() throws Exception {
		action.addOrgAuth(auth("E2"), request);
		// Clearing the org table leaves E2's grant row with no org behind it. Removal must still
		// delete that row.
		TestData.clear("SIRM_ORGOBJECT");
		action.removeOrgAuth(auth("E2"), request);
		assertEquals(2, rows().size());
	}

	@Test
	public void renderersGiveOrgPathAndType() throws Exception {
		assertEquals("销售经理/销售部", action.jspGetOrgname(params("orgid", "P1", "orgname", "销售经理", "unittype", "POSITION"), request));
		assertEquals("销售部", action.jspGetOrgname(params("orgid", "U2", "orgname", "销售部", "unittype", "UNIT"), request));
		assertEquals("张三", action.jspGetOrgname(params("orgid", "E1", "orgname", "张三"), request));
		assertEquals("角色", action.jspGetOrgType(params("unittype", "ROLE"), request));
		assertEquals("人员", action.jspGetOrgType(params(), request));
	}
}
