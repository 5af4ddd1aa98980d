package com.obdenix.managerframework.org.common.api;

import com.obdenix.managerframework.org.common.bean.Department;
import com.obdenix.managerframework.org.common.bean.Employee;
import com.obdenix.managerframework.org.common.bean.OrgObject;

/**
 * 组织结构服务.
 *
 */
public interface IOrgService {

	/**
	 * 按id取得组织对象，没有时为null
	 */
	OrgObject getOrgObjectById(String orgId);

	/**
	 * 按id取得人员，没有时为null
	 */
	Employee getEmployeeById(String id);

	/**
	 * 岗位所在的部门，没有时为null
	 */
	Department getDepartmentByPositionId(String positionId);

	/**
	 * 上级部门，没有时为null
	 */
	Department getParentDepartmentById(String orgId);
}
