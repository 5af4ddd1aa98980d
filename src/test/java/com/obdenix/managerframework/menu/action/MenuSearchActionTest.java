/*
 * Checks MenuSearchAction's autocomplete, which returns only menus the signed-in user may access.
 * Setup grants U2 ACCESS on 用户, 角色 and 新增, signs in E1 through RequestContext, and stores _ssid_
 * S1 in the session. Each hit's url must then carry that session id as a query parameter. signOut
 * clears the user after each test.
 */
package com.obdenix.managerframework.menu.action;

import static com.obdenix.managerframework.base.TestData.params;
import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static org.junit.Assert.assertEquals;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.service.OrgFixture;
import com.obdenix.managerframework.userui.common.entity.RequestUser;
import com.obdenix.spirit.webcontrol.autocomplete.AutoCompleteData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MenuSearchActionTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		MenuFixture.create();
		OrgFixture.create();
		IRightService _rights = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		for (String _menu : new String[] {"用户", "角色", "新增"}) {
			_rights.addRightAuth("U2", id(_menu), "SPRT_SYSMENU", false, new String[] {"ACCESS"});
		}
		RequestContext.setCurrentUser(new RequestUser("E1"));
		request.getSession().setAttribute("_ssid_", "S1");
	}

	@After
	public void signOut() {
		RequestContext.setCurrentUser(null);
	}

	/**
	 * Flattens each hit to its text, a space and the url taken from getOrgData.
	 */
	private List<String> match(String prefix) throws Exception {
		List<String> _result = new ArrayList<String>();
		for (AutoCompleteData _data : new MenuSearchAction().match(prefix, params(), params(), request)) {
			_result.add(_data.getText() + " " + _data.getOrgData().get("url"));
		}
		return _result;
	}

	@Test
	public void matchesAccessibleMenusByNameOrPinyinWithTheSessionId() throws Exception {
		// yh matches 用户 by pinyin initials. xt would match 系统, which was never granted, so nothing
		// comes back.
		assertEquals(List.of("用户 /sys/user?_ssid_=S1"), match("yh"));
		assertEquals(List.of("角色 /sys/role?_ssid_=S1"), match("角"));
		assertEquals(List.of(), match("xt"));
	}

	@Test
	public void aBlankUrlCountsAsNone() throws Exception {
		// The url is only spaces. The new menu is granted below but must still not appear among
		// the yh matches.
		MenuFixture.add("用户组", id("系统"), "   ", null);
		CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).addRightAuth("U2", id("用户组"), "SPRT_SYSMENU", false,
				new String[] {"ACCESS"});
		assertEquals(List.of("用户 /sys/user?_ssid_=S1"), match("yh"));
	}

	@Test
	public void commaRules() throws Exception {
		// A trailing ASCII or full-width comma gives no result. With 角色,xz, only 新增 comes back.
		assertEquals(List.of(), match("用户,"));
		assertEquals(List.of(), match("用户，"));
		assertEquals(List.of("新增 /sys/user/add?_ssid_=S1"), match("角色,xz"));
	}
}
