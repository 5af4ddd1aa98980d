/*
 * Person in the org structure, built by OrgService for rows without a unit type; getName and
 * getEmpName return the same name.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 人员.
 *
 */
public class Employee implements IOrgObject {

	private final String id;

	private final String empName;

	public Employee(String id, String empName) {
		this.id = id;
		this.empName = empName;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getEmpName() {
		return empName;
	}

	@Override
	public String getName() {
		return empName;
	}
}
