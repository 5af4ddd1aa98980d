/*
 * Declares permission lookups and updates keyed by an org id or OrgObject, a right-define key
 * naming the entity, an object key and a right type. Lookups go both ways: from an org object to
 * the object keys it may use, and from an object key to the org objects granted it. Updates add
 * and delete grants.
 */
package com.obdenix.managerframework.org.common.api;

import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.entity.IRightAuth;

import java.util.List;

/**
 * 权限服务。组织对象拥有授予它及其所有上级的权限，减去它或上级拒绝的对象.
 *
 */
public interface IRightService {

	/**
	 * 组织对象有效权限的对象键
	 */
	List<String> findAuthedObjects(String orgId, String rightDefineKey, String rightType);

	/**
	 * 组织对象的有效授权；来自上级的授权同时加入outlist
	 */
	List<IRightAuth> findEnableAuthedObjects(String orgId, String rightDefineKey, String rightType, List<IRightAuth> outlist);

	/**
	 * 直接拥有某对象权限的组织对象
	 */
	List<OrgObject> findEnableAuthOrgObjects(String objectKey, String rightDefineKey, String rightType);

	/**
	 * 某对象的直接授权，列为orgid、orgname、unittype、rejectflag
	 */
	IMetaDBQuery findAuthOrg(String rightDefineKey, int objid);

	/**
	 * Takes an extra orgId beside the entity key and object id.
	 */
	IMetaDBQuery findAuthOrg(String rightDefineKey, int objid, String orgId);

	/**
	 * 组织对象是否拥有某对象的权限
	 */
	boolean checkOrgRight(OrgObject orgObject, String objectKey, String rightDefineKey, String rightType);

	/**
	 * 每种权限类型保存一条授权
	 */
	void addRightAuth(OrgObject orgObject, String objectKey, String rightDefineKey, boolean rejectFlag, String[] rightTypes);

	/**
	 * Takes a bare org id where the overload above takes an OrgObject.
	 */
	void addRightAuth(String orgId, String objectKey, String rightDefineKey, boolean rejectFlag, String[] rightTypes);

	/**
	 * 删除组织对象在实体上的授权，rightTypes为null时删除所有类型
	 */
	void deleteRightAuth(OrgObject orgObject, String rightDefineKey, String[] rightTypes);

	/**
	 * Adds an objectKey, unlike the overload above, which takes none.
	 */
	void deleteRightAuth(OrgObject orgObject, String objectKey, String rightDefineKey, String[] rightTypes);

	/**
	 * 删除组织对象在实体上的拒绝，恢复继承的权限
	 */
	void recoverOrgAuth1(String orgId, String rightType, String rightDefineKey);
}
