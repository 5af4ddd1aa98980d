/*
 * Stores rights as rows of SIRM_RIGHTAUTH, one per org, object, right define key and right type,
 * with a flag that marks the row as a rejection. Rows are written by addRightAuth and removed by
 * the deleteRightAuth overloads, or by recoverOrgAuth1 for rejections only.
 * findEnableAuthedObjects works out an org's effective rights from its own rows and those of its
 * parents, and findAuthedObjects and checkOrgRight build on it. Entity reads and writes go through
 * the instance's MetaDBTemplate, while findEnableAuthOrgObjects queries through OrgService.
 */
package com.obdenix.managerframework.org.service;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.IRightAuthInfo;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.context.IRightUpdater;
import com.obdenix.managerframework.org.common.entity.IRightAuth;
import com.obdenix.managerframework.org.common.entity.RightAuthImpl;
import com.obdenix.spirit.webcontrol.utils.QueryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限服务：授权在SIRM_RIGHTAUTH，每种权限类型一条，REJECTFLAG为1时表示拒绝.
 *
 */
public class RightService implements IRightService, IRightUpdater {

	private final MetaDBTemplate template = new MetaDBTemplate();

	private static IEntity entity() {
		return MetaDBContextFactory.getInstance().getEntity(IRightAuth.ENTITY_NAME);
	}

	/**
	 * Only the number 1 counts as a rejection and any other number is a grant, so the column must
	 * hold a non-null number.
	 */
	private static boolean isReject(IRightAuth auth) {
		return ((Number) auth.get("RejectFlag")).intValue() == 1;
	}

	/**
	 * rightType may be null for statements that bind only :key; the entry is then still in the
	 * map, unused.
	 */
	private static Map params(String rightDefineKey, String rightType) {
		Map _params = new HashMap();
		_params.put("key", rightDefineKey);
		_params.put("type", rightType);
		return _params;
	}

	/**
	 * Keeps just the object keys of the effective grants; the inherited-grant list is filled into
	 * a throwaway list and dropped.
	 */
	@Override
	public List<String> findAuthedObjects(String orgId, String rightDefineKey, String rightType) {
		List<String> _keys = new ArrayList<String>();
		for (IRightAuth _auth : findEnableAuthedObjects(orgId, rightDefineKey, rightType, new ArrayList<IRightAuth>())) {
			_keys.add(_auth.getObjectKey());
		}
		return _keys;
	}

	/**
	 * Reads the rows of orgId and all its parents in OBJID order. A rejection from any org in that
	 * chain removes the object key entirely, even when orgId itself grants it. Of the remaining
	 * rows one is kept per key: the first by OBJID, replaced by orgId's own row when there is one,
	 * and the key keeps its first-seen position. Example: parent P grants A at OBJID 3 and orgId
	 * grants A at OBJID 9, so A maps to the OBJID 9 row.
	 */
	@Override
	public List<IRightAuth> findEnableAuthedObjects(String orgId, String rightDefineKey, String rightType,
			List<IRightAuth> outlist) {
		Set<String> _orgs = OrgService.findParentIds(orgId);
		_orgs.add(orgId);
		Map _params = params(rightDefineKey, rightType);
		StringBuilder _cond = new StringBuilder("RIGHTDEFINEKEY=:key and RIGHTTYPE=:type");
		QueryUtils.buildIn("ORGID", _orgs.toArray(), _cond, _params);
		List<IRightAuth> _auths = template.query(entity(), _cond + " order by OBJID", _params);
		// All rejected keys are collected before any grant is kept, so row order cannot let a
		// grant win over a rejection.
		Set<String> _rejected = new HashSet<String>();
		for (IRightAuth _auth : _auths) {
			if (isReject(_auth)) {
				_rejected.add(_auth.getObjectKey());
			}
		}
		// 每个对象一条，本身的授权优先
		Map<String, IRightAuth> _enabled = new LinkedHashMap<String, IRightAuth>();
		for (IRightAuth _auth : _auths) {
			String _key = _auth.getObjectKey();
			if (!_rejected.contains(_key) && (!_enabled.containsKey(_key) || orgId.equals(_auth.get("OrgId")))) {
				_enabled.put(_key, _auth);
			}
		}
		// outlist gets only the inherited entries; the returned list holds both own and inherited
		// ones.
		for (IRightAuth _auth : _enabled.values()) {
			if (!orgId.equals(_auth.get("OrgId"))) {
				outlist.add(_auth);
			}
		}
		return new ArrayList<IRightAuth>(_enabled.values());
	}

	/**
	 * Lists only the orgs that grant objectKey directly, with no parent inheritance, and leaves
	 * out rejection rows. Row maps are read by lower-case column names, and orgName is null when
	 * the left join finds no SIRM_ORGOBJECT row.
	 */
	@Override
	public List<OrgObject> findEnableAuthOrgObjects(String objectKey, String rightDefineKey, String rightType) {
		Map _params = params(rightDefineKey, rightType);
		_params.put("objectkey", objectKey);
		List<OrgObject> _result = new ArrayList<OrgObject>();
		for (Map _row : OrgService.query("select a.ORGID, a.ORGTYPE, o.ORGNAME from SIRM_RIGHTAUTH a left join SIRM_ORGOBJECT o"
				+ " on o.ORGID=a.ORGID where a.OBJECTKEY=:objectkey and a.RIGHTDEFINEKEY=:key and a.RIGHTTYPE=:type"
				+ " and a.REJECTFLAG=0 order by a.OBJID", _params)) {
			OrgObject _org = new OrgObject((String) _row.get("orgid"), ((Number) _row.get("orgtype")).intValue());
			_org.setOrgName((String) _row.get("orgname"));
			_result.add(_org);
		}
		return _result;
	}

	@Override
	public IMetaDBQuery findAuthOrg(String rightDefineKey, int objid) {
		return findAuthOrg(rightDefineKey, objid, null);
	}

	/**
	 * Builds but does not run a query for the distinct orgs holding any row for the object, over
	 * all right types, with REJECTFLAG included. objid is bound as text to match OBJECTKEY. When
	 * orgId is null the :orgid filter is left out of the SQL.
	 */
	@Override
	public IMetaDBQuery findAuthOrg(String rightDefineKey, int objid, String orgId) {
		IMetaDBQuery _query = template.createSqlQuery("select distinct a.ORGID, o.ORGNAME, o.UNITTYPE, a.REJECTFLAG"
				+ " from SIRM_RIGHTAUTH a left join SIRM_ORGOBJECT o on o.ORGID=a.ORGID"
				+ " where a.RIGHTDEFINEKEY=:key and a.OBJECTKEY=:objectkey" + (orgId == null ? "" : " and a.ORGID=:orgid"));
		Map _params = params(rightDefineKey, null);
		_params.put("objectkey", String.valueOf(objid));
		_params.put("orgid", orgId);
		_query.setParameters(_params);
		return _query;
	}

	/**
	 * True only when objectKey is among the effective grants, so parents' grants count and any
	 * rejection in the chain denies.
	 */
	@Override
	public boolean checkOrgRight(OrgObject orgObject, String objectKey, String rightDefineKey, String rightType) {
		return findAuthedObjects(orgObject.getOrgId(), rightDefineKey, rightType).contains(objectKey);
	}

	/**
	 * An orgType of 0 means unknown, so the stored org is looked up for its type; when none is
	 * found, nothing is saved. Each right type becomes its own row carrying the same flag, an
	 * empty array saves nothing, and existing rows are not looked up first.
	 */
	@Override
	public void addRightAuth(OrgObject orgObject, String objectKey, String rightDefineKey, boolean rejectFlag,
			String[] rightTypes) {
		int _orgType = orgObject.getOrgType();
		if (_orgType == 0) {
			OrgObject _found = new OrgService().getOrgObjectById(orgObject.getOrgId());
			if (_found == null) {
				// a right is stored only for an org object that exists
				return;
			}
			_orgType = _found.getOrgType();
		}
		for (String _type : rightTypes) {
			RightAuthImpl _auth = new RightAuthImpl();
			_auth.put("OrgId", orgObject.getOrgId());
			_auth.put("OrgType", _orgType);
			_auth.put("ObjectKey", objectKey);
			_auth.put("RightDefineKey", rightDefineKey);
			_auth.put("RightType", _type);
			_auth.put("RejectFlag", rejectFlag ? 1 : 0);
			template.save(_auth);
		}
	}

	/**
	 * Passing orgType 0 makes the type always come from the stored org.
	 */
	@Override
	public void addRightAuth(String orgId, String objectKey, String rightDefineKey, boolean rejectFlag, String[] rightTypes) {
		addRightAuth(new OrgObject(orgId, 0), objectKey, rightDefineKey, rejectFlag, rightTypes);
	}

	@Override
	public void deleteRightAuth(OrgObject orgObject, String rightDefineKey, String[] rightTypes) {
		deleteRightAuth(orgObject, null, rightDefineKey, rightTypes);
	}

	/**
	 * A null objectKey deletes the rows of every object under the define key, and null rightTypes
	 * deletes every type; grants and rejections go alike.
	 */
	@Override
	public void deleteRightAuth(OrgObject orgObject, String objectKey, String rightDefineKey, String[] rightTypes) {
		StringBuilder _sql = new StringBuilder("delete from SIRM_RIGHTAUTH where ORGID=:orgid and RIGHTDEFINEKEY=:key");
		Map _params = params(rightDefineKey, null);
		_params.put("orgid", orgObject.getOrgId());
		if (objectKey != null) {
			_sql.append(" and OBJECTKEY=:objectkey");
			_params.put("objectkey", objectKey);
		}
		if (rightTypes != null) {
			QueryUtils.buildIn("RIGHTTYPE", rightTypes, _sql, _params);
		}
		template.execute(_sql.toString(), _params);
	}

	/**
	 * Removes only this org's own rejections for the type and key; rejections held by parent orgs
	 * still apply.
	 */
	@Override
	public void recoverOrgAuth1(String orgId, String rightType, String rightDefineKey) {
		Map _params = params(rightDefineKey, rightType);
		_params.put("orgid", orgId);
		template.execute("delete from SIRM_RIGHTAUTH where ORGID=:orgid and RIGHTTYPE=:type and RIGHTDEFINEKEY=:key"
				+ " and REJECTFLAG=1", _params);
	}

	/**
	 * Every row for the object and define key, grants and rejections of all types, in OBJID order.
	 */
	@Override
	public List<IRightAuthInfo> getRightAuthInfos(String rightDefineKey, String objectKey) {
		Map _params = params(rightDefineKey, null);
		_params.put("objectkey", objectKey);
		return template.query(entity(), "RIGHTDEFINEKEY=:key and OBJECTKEY=:objectkey order by OBJID", _params);
	}

	/**
	 * The info must be an IRightAuth, such as a row from getRightAuthInfos; its row is deleted by
	 * id.
	 */
	@Override
	public void deleteRightAuth(IRightAuthInfo info) {
		template.delete(entity(), ((IRightAuth) info).getId());
	}
}
