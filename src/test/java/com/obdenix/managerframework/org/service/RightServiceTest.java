/*
 * Checks how rights travel through the organisation tree. setUp reloads the fixture and grants U2
 * the ACCESS right on key 5 of SPRT_SYSMENU with the boolean set to false. Each test then reads
 * that grant from below, adds a grant of its own, or adds a grant with the boolean set to true,
 * which the third test treats as a rejection.
 */
package com.obdenix.managerframework.org.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.entity.IRightAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RightServiceTest {

	private static final String[] ACCESS = new String[] {"ACCESS"};

	private final IRightService service = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);

	@Before
	public void setUp() {
		OrgFixture.create();
		service.addRightAuth("U2", "5", "SPRT_SYSMENU", false, ACCESS);
	}

	@Test
	public void unitGrantReachesEmployeeThroughPosition() {
		// E1 holds position P1, which sits under U2 by an UNDERLINE link, so U2's grant is
		// expected to reach E1, while E2 sits only under R1 and gets nothing; another right name
		// or another object type gives an empty list.
		assertEquals(List.of("5"), service.findAuthedObjects("E1", "SPRT_SYSMENU", "ACCESS"));
		assertTrue(service.checkOrgRight(new OrgObject("P1", 0), "5", "SPRT_SYSMENU", "ACCESS"));
		assertFalse(service.checkOrgRight(new OrgObject("E2", 8), "5", "SPRT_SYSMENU", "ACCESS"));
		assertEquals(List.of(), service.findAuthedObjects("E1", "SPRT_SYSMENU", "EDIT"));
		assertEquals(List.of(), service.findAuthedObjects("E1", "FUNCTIONINFO", "ACCESS"));
	}

	@Test
	public void outlistHoldsWhatComesFromAbove() {
		service.addRightAuth("E1", "6", "SPRT_SYSMENU", false, ACCESS);
		List<IRightAuth> _outlist = new ArrayList<IRightAuth>();
		// E1 now has key 6 granted directly and key 5 inherited from U2. Both count in the
		// returned list, but only the inherited grant is expected in the outlist passed in.
		assertEquals(2, service.findEnableAuthedObjects("E1", "SPRT_SYSMENU", "ACCESS", _outlist).size());
		assertEquals(1, _outlist.size());
		assertEquals("5", _outlist.get(0).getObjectKey());
	}

	@Test
	public void rejectionOnTheWayRemovesAndRecoverBringsBack() {
		// P1's rejection of key 5 sits between U2 and E1, so E1 loses the right while U2 keeps its
		// own. findAuthOrg is expected to count that one record for P1 until recoverOrgAuth1
		// clears it and restores E1's access.
		service.addRightAuth(new OrgObject("P1", 0), "5", "SPRT_SYSMENU", true, ACCESS);
		assertFalse(service.checkOrgRight(new OrgObject("E1", 8), "5", "SPRT_SYSMENU", "ACCESS"));
		assertTrue(service.checkOrgRight(new OrgObject("U2", 1), "5", "SPRT_SYSMENU", "ACCESS"));
		assertEquals(1, service.findAuthOrg("SPRT_SYSMENU", 5, "P1").getResultCount());
		service.recoverOrgAuth1("P1", "ACCESS", "SPRT_SYSMENU");
		assertTrue(service.checkOrgRight(new OrgObject("E1", 8), "5", "SPRT_SYSMENU", "ACCESS"));
		assertEquals(0, service.findAuthOrg("SPRT_SYSMENU", 5, "P1").getResultCount());
	}
}
