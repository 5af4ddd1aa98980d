/*
 * Organisation unit whose id, name and unit type are fixed at construction; getOrgid and getId
 * return the same value.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 组织单元（部门、岗位、小组、角色）.
 *
 */
public class Department implements IUnit {

	private final String orgid;

	private final String name;

	/**
	 * OrgService fills this from the UNITTYPE column, e.g. UNIT.
	 */
	private final String unitType;

	public Department(String orgid, String name, String unitType) {
		this.orgid = orgid;
		this.name = name;
		this.unitType = unitType;
	}

	public String getOrgid() {
		return orgid;
	}

	@Override
	public String getId() {
		return orgid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUnitType() {
		return unitType;
	}
}
