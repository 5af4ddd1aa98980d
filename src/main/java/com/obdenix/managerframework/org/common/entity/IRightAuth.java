/*
 * SIRM_RIGHTAUTH record type; beyond the MetaDB base interface it exposes only the object key.
 */
package com.obdenix.managerframework.org.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;

/**
 * 授权：组织对象对某实体（RIGHTDEFINEKEY）的某对象拥有或拒绝某种权限.
 *
 */
public interface IRightAuth extends IMetaObjectImpl {

	String ENTITY_NAME = "SIRM_RIGHTAUTH";

	String getObjectKey();
}
