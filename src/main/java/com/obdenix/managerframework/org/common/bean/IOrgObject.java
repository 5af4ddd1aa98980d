/*
 * Id-and-name view shared by Employee and, through IUnit, Department.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 组织结构中的对象（部门、岗位、小组、角色、人员）.
 *
 */
public interface IOrgObject {

	String getId();

	String getName();
}
