/*
 * One SIRM_RIGHTAUTH row serving both as IRightAuth and as IRightAuthInfo, reading ObjectKey,
 * OrgId and RightType from the MetaObjectImpl field map; the default constructor resolves the
 * entity through MetaDBContextFactory.
 */
package com.obdenix.managerframework.org.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;
import com.obdenix.managerframework.org.common.bean.IRightAuthInfo;

public class RightAuthImpl extends MetaObjectImpl implements IRightAuth, IRightAuthInfo {

	public RightAuthImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public RightAuthImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public String getObjectKey() {
		return (String) get("ObjectKey");
	}

	@Override
	public String getAuthOrgObjectId() {
		return (String) get("OrgId");
	}

	@Override
	public String getAuthRightType() {
		return (String) get("RightType");
	}
}
