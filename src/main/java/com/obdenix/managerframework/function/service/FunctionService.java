/*
 * Implements the function catalogue on one MetaDBTemplate: groups and functions load and save as
 * MetaDB entities, while checks, maxima and menu links run raw SQL through the params, count and
 * max helpers. getAllFunctionGroup walks the group tree depth-first from parent 0 to build flat
 * display rows. A function saved with a menu is stored before its link is inserted.
 */
package com.obdenix.managerframework.function.service;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.IMetaObject;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionGroup;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.setting.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能分类（FUNCTIONGROUP）和功能（FUNCTIONINFO）服务，菜单与功能的关联在SIRM_MENUFUNCTION.
 *
 */
public class FunctionService implements IFunctionService {

	/**
	 * Name columns by depth: level 0 writes first, level 1 second, and level 2 or deeper always
	 * third.
	 */
	private static final String[] COLUMNS = new String[] {"first", "second", "third"};

	private final MetaDBTemplate template = new MetaDBTemplate();

	private static IEntity entity(String name) {
		return MetaDBContextFactory.getInstance().getEntity(name);
	}

	/**
	 * Takes alternating keys and values, e.g. ("code", "A1", "objid", 5) gives {code=A1, objid=5};
	 * an odd argument count fails on the last key.
	 */
	private static Map params(Object... keyValues) {
		Map _params = new HashMap();
		for (int i = 0; i < keyValues.length; i += 2) {
			_params.put(keyValues[i], keyValues[i + 1]);
		}
		return _params;
	}

	private int count(String sql, Map params) {
		IMetaDBQuery _query = template.createSqlQuery(sql);
		_query.setParameters(params);
		return _query.getResultCount();
	}

	/**
	 * The SQL must alias its single value as maxsort; max over no matching rows yields null, which
	 * becomes 0.
	 */
	private int max(String sql, Map params) {
		IMetaDBQuery _query = template.createSqlQuery(sql);
		_query.setParameters(params);
		Object _max = ((Map) _query.getResult().get(0)).get("maxsort");
		return _max == null ? 0 : ((Number) _max).intValue();
	}

	@Override
	public IMetaObject getGroupById(int id) {
		return template.get(entity(IFunctionGroup.ENTITY_NAME), id);
	}

	@Override
	public List<Map> getAllFunctionGroup() {
		List<Map> _result = new ArrayList<Map>();
		addGroups(0, 0, _result);
		return _result;
	}

	/**
	 * Adds each child group, then its functions one level deeper, then recurses into its
	 * subgroups. Example: group A with function f and subgroup B gives A (level 0, first), f
	 * (level 1, second), B (level 1, second), then B's functions under third.
	 */
	private void addGroups(int parentId, int level, List<Map> result) {
		for (IFunctionGroup _group : findAllFunctionGroup(parentId)) {
			result.add(row(_group.getId(), "group", level, _group.getName()));
			// Functions come in whatever order the unsorted query returns, unlike groups.
			List<IFunctionInfo> _infos = findAllFunctionInfo(_group.getId()).getResult();
			for (IFunctionInfo _info : _infos) {
				result.add(row(_info.getId(), "info", level + 1, _info.getName()));
			}
			addGroups(_group.getId(), level + 1, result);
		}
	}

	private static Map row(int id, String type, int level, String name) {
		Map _row = params("id", id, "type", type, "level", level);
		_row.put(COLUMNS[Math.min(level, COLUMNS.length - 1)], name);
		return _row;
	}

	@Override
	public List<IFunctionGroup> findAllFunctionGroup(int parentId) {
		// Ties on SORT fall back to OBJID, so sibling order is stable.
		return template.query(entity(IFunctionGroup.ENTITY_NAME), "PARENTID=:parentid order by SORT, OBJID",
				params("parentid", parentId));
	}

	@Override
	public IMetaDBQuery findAllFunctionInfo(int groupId) {
		// Returned unexecuted, so the caller runs it, as addGroups does with getResult.
		IMetaDBQuery _query = template.createQuery(entity(IFunctionInfo.ENTITY_NAME), "GROUPID=:groupid");
		_query.setParameters(params("groupid", groupId));
		return _query;
	}

	@Override
	public IMetaObject getFunctionById(int id) {
		return template.get(entity(IFunctionInfo.ENTITY_NAME), id);
	}

	@Override
	public IFunctionInfo getFunctionByCode(String code) {
		List<IFunctionInfo> _list = template.query(entity(IFunctionInfo.ENTITY_NAME), "CODE=:code order by OBJID",
				params("code", code));
		// Lowest OBJID wins when several functions share a code; no match gives null.
		return _list.isEmpty() ? null : _list.get(0);
	}

	@Override
	public IMetaDBQuery getAllFunctionInfoByMenu(int menuId, String type) {
		// A blank type leaves out the TYPE filter, though the type parameter is set either way.
		IMetaDBQuery _query = template.createSqlQuery("select b.* from SIRM_MENUFUNCTION a join FUNCTIONINFO b"
				+ " on b.OBJID=a.FUNCTIONID where a.MENUID=:menuid" + (StringUtil.isBlank(type) ? "" : " and b.TYPE=:type"));
		_query.setParameters(params("menuid", menuId, "type", type));
		return _query;
	}

	@Override
	public boolean checkFuntionGroup(int parentId, String name, int id) {
		// Excluding the record's own OBJID lets an edit keep its name without matching itself.
		return count("select OBJID from FUNCTIONGROUP where PARENTID=:parentid and NAME=:name and OBJID<>:objid",
				params("parentid", parentId, "name", name, "objid", id)) > 0;
	}

	@Override
	public boolean checkFuntion(int groupId, String name, String code, int id) {
		// Either a shared name or a shared code within the group counts as a clash.
		return count("select OBJID from FUNCTIONINFO where GROUPID=:groupid and (NAME=:name or CODE=:code) and OBJID<>:objid",
				params("groupid", groupId, "name", name, "code", code, "objid", id)) > 0;
	}

	@Override
	public boolean checkFuntion(String code, int id) {
		return count("select OBJID from FUNCTIONINFO where CODE=:code and OBJID<>:objid", params("code", code, "objid", id)) > 0;
	}

	@Override
	public int getMaxGroupSort(int parentId) {
		return max("select max(SORT) maxsort from FUNCTIONGROUP where PARENTID=:parentid", params("parentid", parentId));
	}

	@Override
	public int getMaxInfoSort(int groupId) {
		return max("select max(SORT) maxsort from FUNCTIONINFO where GROUPID=:groupid", params("groupid", groupId));
	}

	@Override
	public void saveFunctionGroup(IFunctionGroup group) {
		template.save(group);
	}

	@Override
	public void saveFunctionInfo(IFunctionInfo info) {
		template.save(info);
	}

	@Override
	public void saveFunctionInfo(IFunctionInfo info, int menuId) {
		template.save(info);
		Map _params = params("menuid", menuId, "functionid", info.getId());
		// The link is inserted only when missing, so saving the same function with the same menu
		// twice leaves one row; the earlier save gives info the id used here.
		if (count("select OBJID from SIRM_MENUFUNCTION where MENUID=:menuid and FUNCTIONID=:functionid", _params) == 0) {
			template.execute("insert into SIRM_MENUFUNCTION (MENUID, FUNCTIONID) values (:menuid, :functionid)", _params);
		}
	}

	@Override
	public void deleteFunctionGroup(int id) {
		template.delete(entity(IFunctionGroup.ENTITY_NAME), id);
	}

	@Override
	public void deleteFunctionInfo(int id) {
		template.delete(entity(IFunctionInfo.ENTITY_NAME), id);
		// Links to menus are removed too, so none point at the deleted function.
		template.execute("delete from SIRM_MENUFUNCTION where FUNCTIONID=:functionid", Collections.singletonMap("functionid", id));
	}
}
