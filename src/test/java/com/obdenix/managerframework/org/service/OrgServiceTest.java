/*
 * Checks the organisation finder and service against the fixture that setUp reloads before each
 * test: path queries walked down from a starting object, and look-ups of departments, employees
 * and objects by id. The finder from OrgFactory is cast to OrgService, so both fields point at one
 * object, and a factory of any other type makes construction fail with a ClassCastException.
 */
package com.obdenix.managerframework.org.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdenix.managerframework.org.common.bean.Department;
import com.obdenix.managerframework.org.common.bean.IOrgObject;
import com.obdenix.managerframework.org.common.context.IOrgFinder;
import com.obdenix.managerframework.org.common.context.OrgFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OrgServiceTest {

	private final IOrgFinder finder = OrgFactory.getOrgFinder();

	private final OrgService service = (OrgService) finder;

	@Before
	public void setUp() {
		OrgFixture.create();
	}

	/**
	 * Wraps the starting id as a Department of type UNIT even when it is a position such as P1,
	 * runs the path query, and keeps the ids in the returned order, so each assertion also checks
	 * order.
	 */
	private List<String> ids(String fromId, String path) {
		List<String> _ids = new ArrayList<String>();
		for (IOrgObject _object : finder.findOrgObjectsByPath(new Department(fromId, null, "UNIT"), path)) {
			_ids.add(_object.getId());
		}
		return _ids;
	}

	@Test
	public void pathsOfTheFirstCommit() {
		assertEquals("U1", finder.getRoot().getId());
		String _units = "DOWN(orgtype in ['UNIT','POSITION'];relationshiptype in ['SUPERVISION','UNDERLINE'])";
		assertEquals(List.of("U2"), ids("U1", _units));
		assertEquals(List.of("P1"), ids("U2", _units));
		assertEquals(List.of("T1"), ids("U1", "DOWN(orgtype ='TEAM')"));
		assertEquals(List.of("R1"), ids("U1", "DOWN(orgtype ='ROLE')"));
		// With level=all the query goes past the first layer: E1 lies three links below U1 (U1,
		// U2, P1, E1) and E2 two (U1, R1, E2), while the same query without level=all on the last
		// line is expected to find nothing.
		assertEquals(List.of("E1", "E2"), ids("U1", "DOWN(orgtype='EMPLOYEE'; level=all)"));
		assertEquals(List.of("E1"), ids("P1", "DOWN(orgtype='EMPLOYEE'; level=all)"));
		assertEquals(List.of(), ids("U1", "DOWN(orgtype='EMPLOYEE')"));
	}

	@Test
	public void departmentParentsUpToTheRoot() {
		assertEquals("销售部", service.getDepartmentByPositionId("P1").getName());
		assertEquals("U1", service.getParentDepartmentById("U2").getOrgid());
		// U1 is the root, so its parent department is expected to be null.
		assertNull(service.getParentDepartmentById("U1"));
		assertEquals("张三", service.getEmployeeById("E1").getEmpName());
		// U1 is a unit, not an employee, so the employee look-up is expected to give null; the
		// fixture inserts E1 and E2 with type 8.
		assertNull(service.getEmployeeById("U1"));
		assertEquals(8, service.getOrgObjectById("E2").getOrgType());
	}
}
