/*
 * Lists org object kinds as AbstractEnumItem constants with values UNIT 1, POSITION 2, TEAM 3,
 * ROLE 4 and EMPLOYEE 8, each with a caption and an English name as extra.
 */
package com.obdenix.managerframework.org.common.enums;

import com.obdenix.base.enumsupport.AbstractEnumItem;

/**
 * 组织对象类型，附加信息为类型的英文名.
 *
 */
public class OrgType extends AbstractEnumItem {

	public final static OrgType UNIT = new OrgType("UNIT", 1, "部门", "Unit");

	public final static OrgType POSITION = new OrgType("POSITION", 2, "岗位", "Position");

	public final static OrgType TEAM = new OrgType("TEAM", 3, "小组", "Team");

	public final static OrgType ROLE = new OrgType("ROLE", 4, "角色", "Role");

	public final static OrgType EMPLOYEE = new OrgType("EMPLOYEE", 8, "人员", "Employee");

	protected OrgType(String name, int ordinal, String caption, String extra) {
		super(name, ordinal, caption, extra);
	}

	/**
	 * 按值取得组织类型，没有时为null
	 */
	public static OrgType getOrgTypeByValue(int value) {
		// Looks up by numeric value, e.g. 8 yields EMPLOYEE, while values 5 to 7 match no
		// constant.
		return getEnumItem(OrgType.class, value);
	}
}
