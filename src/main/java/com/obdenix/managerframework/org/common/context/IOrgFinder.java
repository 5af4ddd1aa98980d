package com.obdenix.managerframework.org.common.context;

import com.obdenix.managerframework.org.common.bean.IOrgObject;

import java.util.List;

/**
 * 组织结构查找器.
 *
 */
public interface IOrgFinder {

	/**
	 * 根部门（没有上级的部门）
	 */
	IOrgObject getRoot();

	/**
	 * 按路径查找，如 DOWN(orgtype in ['UNIT','POSITION'];relationshiptype in ['SUPERVISION'];level=all)，
	 * 无level=all时只查直接下级
	 */
	List<IOrgObject> findOrgObjectsByPath(IOrgObject from, String path);
}
