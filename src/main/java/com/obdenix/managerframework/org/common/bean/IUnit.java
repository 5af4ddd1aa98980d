/*
 * Adds a unit type string to IOrgObject; Department implements it.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 组织单元，类型为部门、岗位、小组或角色（ROLE）.
 *
 */
public interface IUnit extends IOrgObject {

	enum UnitType {
		UNIT, POSITION, TEAM
	}

	String getUnitType();
}
