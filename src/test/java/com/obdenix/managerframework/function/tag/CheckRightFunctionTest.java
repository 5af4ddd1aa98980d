/*
 * Checks that CheckRightFunction.checkRoleFuncRight answers for whoever is the current user in
 * RequestContext. Setup adds two functions under parent 1 and grants only VIEW to org U2. Each
 * test then sets the user before it asks. The current user is held across calls, so signOut resets
 * it after each test to keep one test's sign-in from reaching the next.
 */
package com.obdenix.managerframework.function.tag;

import static com.obdenix.managerframework.base.TestData.params;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdenix.managerframework.base.TestData;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.function.action.FunctionInfoAction;
import com.obdenix.managerframework.function.action.FunctionInfoActionNew;
import com.obdenix.managerframework.function.service.FunctionService;
import com.obdenix.managerframework.org.service.OrgFixture;
import com.obdenix.managerframework.userui.common.entity.RequestUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CheckRightFunctionTest {

	@Before
	public void setUp() {
		// Clearing both tables first means getFunctionByCode below finds the VIEW function added
		// here, not one left over from an earlier run.
		TestData.clear("FUNCTIONINFO", "SIRM_MENUFUNCTION");
		OrgFixture.create();
		MockHttpServletRequest _request = new MockHttpServletRequest();
		new FunctionInfoActionNew().addFunction(params("parentId", "1", "funname", "查看", "code", "VIEW"), _request);
		new FunctionInfoActionNew().addFunction(params("parentId", "1", "funname", "编辑", "code", "EDIT"), _request);
		// Empty groupsid with orgsid U2 grants VIEW to that single org. EDIT is added but never
		// granted, which the second test relies on.
		FunctionInfoAction.functionAuth(params("functiontype", "save", "groupsid", "", "orgsid", "U2", "infosid",
				String.valueOf(new FunctionService().getFunctionByCode("VIEW").getId())),
				_request);
	}

	@After
	public void signOut() {
		RequestContext.setCurrentUser(null);
	}

	@Test
	public void trueForAnEmployeeHoldingTheFunctionThroughPositionAndUnit() {
		RequestContext.setCurrentUser(new RequestUser("E1"));
		assertTrue(CheckRightFunction.checkRoleFuncRight("VIEW"));
	}

	@Test
	public void falseWhenNotHeldUnknownOrNobodySignedIn() {
		RequestContext.setCurrentUser(new RequestUser("E2"));
		// E2 is signed in but does not reach U2's grant through the org fixture, while E1 does.
		assertFalse(CheckRightFunction.checkRoleFuncRight("VIEW"));
		RequestContext.setCurrentUser(new RequestUser("E1"));
		assertFalse(CheckRightFunction.checkRoleFuncRight("EDIT"));
		assertFalse(CheckRightFunction.checkRoleFuncRight("NOPE"));
		// Having no user signed in must give false, not an exception.
		RequestContext.setCurrentUser(null);
		assertFalse(CheckRightFunction.checkRoleFuncRight("VIEW"));
	}
}
