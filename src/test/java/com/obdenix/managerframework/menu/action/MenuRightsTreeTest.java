/*
 * Covers the org-to-menu authorisation calls on MenuTree and MenuTreeAction, and the organisation
 * tree that MenuTreeAction.loadpage renders. Setup grants U2 ACCESS on menu 1, which later shows
 * up for other orgs as an inherited right. Results are read through getOrgAuths as JSON, where
 * orgResult and empResult each hold comma-separated id:entity:authtype entries. The two classes
 * are called on the same data, and the assertions expect them to agree.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.service.OrgFixture;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class MenuRightsTreeTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	private final IRightService rights = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);

	@Before
	public void setUp() {
		OrgFixture.create();
		rights.addRightAuth("U2", "1", "SPRT_SYSMENU", false, new String[] {"ACCESS"});
	}

	/**
	 * Builds the parameters every call here shares: the orgid, authtype ACCESS and entity
	 * SPRT_SYSMENU, plus any extra name-value pairs.
	 */
	private static Map<String, String> org(String orgid, String... more) {
		Map<String, String> _params = params(more);
		_params.put("orgid", orgid);
		_params.put("authtype", "ACCESS");
		_params.put("authentity", "SPRT_SYSMENU");
		return _params;
	}

	private JSONObject auths(String orgid) {
		return new JSONObject(MenuTree.getOrgAuths(org(orgid), request));
	}

	@Test
	public void orgAuthReplacesTheEarlierAuthAndSkipsMalformedItems() {
		// Each menusid item has the form id:entity:authtype:flag. Menu 2 is granted, and the item
		// whose id is 3-x is dropped.
		MenuTree.orgAuth(org("P1", "menusid", "2:SPRT_SYSMENU:ACCESS:true,3-x:SPRT_SYSMENU:ACCESS:true"), request);
		// P1 shows the inherited right on menu 1 next to its own right on menu 2, while empResult
		// lists only menu 1.
		assertEquals("1:SPRT_SYSMENU:ACCESS,2:SPRT_SYSMENU:ACCESS", auths("P1").get("orgResult"));
		assertEquals("1:SPRT_SYSMENU:ACCESS", auths("P1").get("empResult"));
		// Flag false on menu 2 takes the grant back. The item for menu 4 has only two parts and is
		// ignored.
		MenuTreeAction.orgAuth(org("P1", "menusid", "2:SPRT_SYSMENU:ACCESS:false,4:SPRT_SYSMENU"), request);
		assertEquals("1:SPRT_SYSMENU:ACCESS", auths("P1").get("orgResult"));
		// One record for P1 on menu 2 still exists, even though orgResult no longer lists it.
		assertEquals(1, rights.findAuthOrg("SPRT_SYSMENU", 2, "P1").getResultCount());
		// An empty orgid is refused with a prompt.
		assertEquals("请选择组织结构", MenuTree.orgAuth(org("", "menusid", ""), request));
	}

	@Test
	public void inheritedRightRejectedThenRecovered() {
		// E1 has the right on menu 1 only by inheritance, so flag false records a rejection and
		// orgResult becomes empty.
		MenuTreeAction.orgAuth(org("E1", "menusid", "1:SPRT_SYSMENU:ACCESS:false"), request);
		assertEquals("", auths("E1").get("orgResult"));
		// Recovering drops the rejection, and the inherited right shows again.
		MenuTreeAction.recoverOrgAuth1(org("E1"), request);
		assertEquals("1:SPRT_SYSMENU:ACCESS", auths("E1").get("orgResult"));
		MenuTree.orgAuth(org("E1", "menusid", "5:SPRT_SYSMENU:ACCESS:true"), request);
		// After E1 gets its own grant on menu 5, recovering leaves only the inherited menu 1. So
		// recovery also clears E1's own grants.
		MenuTree.recoverOrgAuth(org("E1"), request);
		assertEquals("1:SPRT_SYSMENU:ACCESS", new JSONObject(MenuTreeAction.getOrgAuths(org("E1"), request)).get("orgResult"));
		assertEquals("请选择组织结构", MenuTreeAction.recoverOrgAuth(org(""), request));
	}

	/**
	 * Sets each name-value pair as a request parameter, runs loadpage and returns the HTML stored
	 * in the result attribute. The request is a field, so parameters from earlier calls in the
	 * same test stay set.
	 */
	private String tree(String... params) {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		MenuTreeAction.loadpage(new PageLoadContext(request, new MockPageContext()));
		return (String) request.getAttribute("result");
	}

	@Test
	public void loadpageGivesTheOrganisationTree() {
		String _tree = tree();
		assertTrue(_tree.contains("销售经理"));
		// By default, teams, roles and employees are all left out of the tree.
		assertFalse(_tree.contains("项目组") || _tree.contains("管理员") || _tree.contains("张三"));
		_tree = tree("isshowteam", "true", "isshowrole", "true", "isshowemp", "true");
		assertTrue(_tree.contains("项目组") && _tree.contains("管理员") && _tree.contains("张三") && _tree.contains("李四"));
		// isshowemp is still true from the previous call. The query keeps only matching entries,
		// so non-matching employees and the position drop out.
		_tree = tree("isshowteam", "false", "isshowrole", "false", "queryCon", "李");
		assertFalse(_tree.contains("张三") || _tree.contains("销售经理"));
		// isshowteam and isshowrole are still false here. Searching for 会计 keeps its ancestor 总公司
		// but not 销售部.
		_tree = tree("isshowemp", "false", "queryCon", "会计");
		assertTrue(_tree.contains("总公司") && !_tree.contains("销售部"));
		// Puts a quote and angle brackets into the org name. The SQL literal doubles the quote.
		new MetaDBTemplate().execute("update SIRM_ORGOBJECT set ORGNAME='销''售<部>' where ORGID='U2'", Collections.emptyMap());
		// The title attribute must carry the name with the quote and the brackets escaped.
		assertTrue(tree("queryCon", "").contains("<a title='销&#39;售&lt;部&gt;' "));
	}
}
