/*
 * Reads the org structure with raw SQL: rows of SIRM_ORGOBJECT become Employee or Department
 * beans, and SIRM_ORGRELATION links each CHILDID to a PARENTID. Every query goes through the
 * static query helper, and columns are read by lowercase keys such as orgid. Upward and downward
 * walks are breadth-first with a set of ids already met, so shared ancestors and loops do not
 * repeat results.
 */
package com.obdenix.managerframework.org.service;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.org.common.api.IOrgService;
import com.obdenix.managerframework.org.common.bean.Department;
import com.obdenix.managerframework.org.common.bean.Employee;
import com.obdenix.managerframework.org.common.bean.IOrgObject;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.context.IOrgFinder;
import com.obdenix.spirit.webcontrol.utils.QueryUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 组织结构服务：组织对象在SIRM_ORGOBJECT（人员的UNITTYPE为空），上下级关系在SIRM_ORGRELATION.
 *
 */
public class OrgService implements IOrgService, IOrgFinder {

	/**
	 * Captures the text between single quotes, e.g. ['UNIT','POSITION'] yields UNIT and POSITION.
	 */
	private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

	/**
	 * Builds a fresh MetaDBTemplate for each call.
	 */
	static List<Map> query(String sql, Map params) {
		IMetaDBQuery _query = new MetaDBTemplate().createSqlQuery(sql);
		_query.setParameters(params);
		return _query.getResult();
	}

	private static Map find(String orgId) {
		List<Map> _rows = query("select * from SIRM_ORGOBJECT where ORGID=:orgid", Collections.singletonMap("orgid", orgId));
		return _rows.isEmpty() ? null : _rows.get(0);
	}

	private static IOrgObject toOrgObject(Map row) {
		String _id = (String) row.get("orgid");
		String _name = (String) row.get("orgname");
		String _unitType = (String) row.get("unittype");
		// A null unit type marks a person; any other value, such as UNIT, makes a Department.
		return _unitType == null ? new Employee(_id, _name) : new Department(_id, _name, _unitType);
	}

	/**
	 * 组织对象的所有上级id（经过所有关系）
	 */
	static Set<String> findParentIds(String orgId) {
		Set<String> _ids = new LinkedHashSet<String>();
		Deque<String> _todo = new ArrayDeque<String>(Collections.singleton(orgId));
		while (!_todo.isEmpty()) {
			for (Map _row : query("select PARENTID from SIRM_ORGRELATION where CHILDID=:orgid",
					Collections.singletonMap("orgid", _todo.poll()))) {
				String _parent = (String) _row.get("parentid");
				// Only parents not yet collected are queued, which ends the loop on cycles; e.g. A
				// under B under C gives B then C.
				if (_ids.add(_parent)) {
					_todo.add(_parent);
				}
			}
		}
		return _ids;
	}

	@Override
	public OrgObject getOrgObjectById(String orgId) {
		Map _row = find(orgId);
		if (_row == null) {
			return null;
		}
		OrgObject _org = new OrgObject(orgId, ((Number) _row.get("orgtype")).intValue());
		_org.setOrgName((String) _row.get("orgname"));
		return _org;
	}

	@Override
	public Employee getEmployeeById(String id) {
		Map _row = find(id);
		// Rows with a unit type are units, so they give null rather than an Employee.
		return _row != null && _row.get("unittype") == null ? (Employee) toOrgObject(_row) : null;
	}

	@Override
	public Department getDepartmentByPositionId(String positionId) {
		// A position's department is its parent row of type UNIT.
		return getParentDepartmentById(positionId);
	}

	@Override
	public Department getParentDepartmentById(String orgId) {
		// Only parents with UNITTYPE UNIT count; with several, the first row returned is used, as
		// the query has no order.
		List<Map> _rows = query("select o.* from SIRM_ORGOBJECT o join SIRM_ORGRELATION r on r.PARENTID=o.ORGID"
				+ " where r.CHILDID=:orgid and o.UNITTYPE='UNIT'", Collections.singletonMap("orgid", orgId));
		return _rows.isEmpty() ? null : (Department) toOrgObject(_rows.get(0));
	}

	@Override
	public IOrgObject getRoot() {
		// A root is a UNIT that never appears as a child; with several, the lowest ORGID is
		// chosen.
		List<Map> _rows = query("select * from SIRM_ORGOBJECT o where UNITTYPE='UNIT' and not exists"
				+ " (select 1 from SIRM_ORGRELATION r where r.CHILDID=o.ORGID) order by ORGID", Collections.emptyMap());
		return _rows.isEmpty() ? null : toOrgObject(_rows.get(0));
	}

	@Override
	public List<IOrgObject> findOrgObjectsByPath(IOrgObject from, String path) {
		List<String> _orgTypes = null;
		List<String> _relationTypes = null;
		boolean _all = false;
		// Reads only the text between the first ( and the last ), split on semicolons.
		// DOWN(orgtype in ['UNIT','POSITION'];relationshiptype in ['SUPERVISION'];level=all)
		// yields org types UNIT and POSITION, relation SUPERVISION and a full-depth walk.
		for (String _cond : path.substring(path.indexOf('(') + 1, path.lastIndexOf(')')).split(";")) {
			String _c = _cond.trim();
			List<String> _values = new ArrayList<String>();
			Matcher _m = QUOTED.matcher(_c);
			while (_m.find()) {
				_values.add(_m.group(1));
			}
			if (_c.startsWith("orgtype")) {
				_orgTypes = _values;
			} else if (_c.startsWith("relationshiptype")) {
				_relationTypes = _values;
			} else if (_c.replace(" ", "").equals("level=all")) {
				_all = true;
			}
		}
		List<IOrgObject> _result = new ArrayList<IOrgObject>();
		Set<String> _seen = new LinkedHashSet<String>();
		Deque<String> _todo = new ArrayDeque<String>(Collections.singleton(from.getId()));
		while (!_todo.isEmpty()) {
			StringBuilder _sql = new StringBuilder("select o.* from SIRM_ORGOBJECT o join SIRM_ORGRELATION r"
					+ " on r.CHILDID=o.ORGID where r.PARENTID=:orgid");
			Map _params = new HashMap();
			_params.put("orgid", _todo.poll());
			// Without a relationshiptype condition every relation type is followed.
			if (_relationTypes != null) {
				QueryUtils.buildIn("r.RELATIONSHIPTYPE", _relationTypes.toArray(), _sql, _params);
			}
			for (Map _row : query(_sql + " order by r.OBJID", _params)) {
				String _id = (String) _row.get("orgid");
				// A child reached through two parents is handled only once.
				if (!_seen.add(_id)) {
					continue;
				}
				// People have no unit type, so they match the filter as EMPLOYEE.
				String _kind = _row.get("unittype") == null ? "EMPLOYEE" : (String) _row.get("unittype");
				if (_orgTypes == null || _orgTypes.contains(_kind)) {
					_result.add(toOrgObject(_row));
				}
				// Without level=all nothing else is queued, so only direct children are read;
				// children filtered out by org type are still walked through.
				if (_all) {
					_todo.add(_id);
				}
			}
		}
		return _result;
	}
}
