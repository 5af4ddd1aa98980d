/*
 * Declares the function catalogue: groups nest by parent id, each function sits in one group, and
 * functions can be linked to menus. Each check method ignores the record whose id it is given.
 */
package com.obdenix.managerframework.function.common.api;

import com.obdenix.base.metadb.IMetaObject;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.function.common.entity.IFunctionGroup;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;

import java.util.List;
import java.util.Map;

/**
 * 功能分类和功能服务.
 *
 */
public interface IFunctionService {

	/**
	 * 功能分类，没有时为null
	 */
	IMetaObject getGroupById(int id);

	/**
	 * 按树的顺序，每个分类和功能一行：id、type（group或info）、level，名称按深度放在first、second或third
	 */
	List<Map> getAllFunctionGroup();

	/**
	 * 下级分类，按排序
	 */
	List<IFunctionGroup> findAllFunctionGroup(int parentId);

	/**
	 * 分类下的功能
	 */
	IMetaDBQuery findAllFunctionInfo(int groupId);

	/**
	 * Returns a plain MetaDB object, unlike getFunctionByCode, which returns the typed
	 * IFunctionInfo.
	 */
	IMetaObject getFunctionById(int id);

	IFunctionInfo getFunctionByCode(String code);

	/**
	 * 菜单的功能（别名b），type不为空时只查该类型
	 */
	IMetaDBQuery getAllFunctionInfoByMenu(int menuId, String type);

	/**
	 * 同一上级下是否已有同名的其他分类
	 */
	boolean checkFuntionGroup(int parentId, String name, int id);

	/**
	 * 同一分类下是否已有同名或同代码的其他功能
	 */
	boolean checkFuntion(int groupId, String name, String code, int id);

	/**
	 * 是否已有同代码的其他功能
	 */
	boolean checkFuntion(String code, int id);

	/**
	 * Largest sort value among a parent's groups; FunctionService returns 0 when there are none.
	 */
	int getMaxGroupSort(int parentId);

	/**
	 * Largest sort value among a group's functions; FunctionService returns 0 when there are none.
	 */
	int getMaxInfoSort(int groupId);

	void saveFunctionGroup(IFunctionGroup group);

	void saveFunctionInfo(IFunctionInfo info);

	/**
	 * 保存功能并关联到菜单
	 */
	void saveFunctionInfo(IFunctionInfo info, int menuId);

	void deleteFunctionGroup(int id);

	/**
	 * 删除功能及其菜单关联
	 */
	void deleteFunctionInfo(int id);
}
