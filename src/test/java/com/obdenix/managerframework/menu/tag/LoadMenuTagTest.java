/*
 * Runs LoadMenuTag with E1 signed in, after ACCESS is granted to four orgs on four fixture menus.
 * It checks the list that the tag stores in the page attribute named through setMenuName. signOut
 * clears the user after the test.
 */
package com.obdenix.managerframework.menu.tag;

import static com.obdenix.managerframework.menu.action.MenuFixture.id;
import static org.junit.Assert.assertEquals;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.menu.action.MenuFixture;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.service.OrgFixture;
import com.obdenix.managerframework.userui.common.entity.RequestUser;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class LoadMenuTagTest {

	@After
	public void signOut() {
		RequestContext.setCurrentUser(null);
	}

	@Test
	public void putsTheMenusTheEmployeeMayAccessInOrder() throws Exception {
		MenuFixture.create();
		OrgFixture.create();
		IRightService _rights = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		String[] _access = new String[] {"ACCESS"};
		_rights.addRightAuth("U1", id("系统"), "SPRT_SYSMENU", false, _access);
		_rights.addRightAuth("P1", id("删除"), "SPRT_SYSMENU", false, _access);
		_rights.addRightAuth("U2", id("新增"), "SPRT_SYSMENU", false, _access);
		// With these grants the tag yields 系统, 新增 and 删除, in that order. 业务 is left out, and so is
		// 用户, even though its parent 系统 is granted.
		_rights.addRightAuth("R1", id("业务"), "SPRT_SYSMENU", false, _access);
		RequestContext.setCurrentUser(new RequestUser("E1"));
		MockPageContext _page = new MockPageContext();
		LoadMenuTag _tag = new LoadMenuTag();
		_tag.setPageContext(_page);
		_tag.setMenuName("menus");
		_tag.doStartTag();
		List<Map> _menus = (List<Map>) _page.getAttribute("menus");
		assertEquals(3, _menus.size());
		// A menu's stored style comes back under the key icon.
		assertEquals("icon-sys", _menus.get(0).get("icon"));
		assertEquals("新增", _menus.get(1).get("name"));
		// 删除 was stored with spaces around its url, so the tag must trim them.
		assertEquals("/sys/user/del", _menus.get(2).get("url"));
	}
}
