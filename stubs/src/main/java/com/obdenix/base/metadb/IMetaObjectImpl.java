/*
 * Stand-in for MetaDB (not served by any registry): an object that knows its entity.
 */
package com.obdenix.base.metadb;

public interface IMetaObjectImpl extends IMetaObject {

	IEntity getEntity();

	void setId(int id);

	void setEnumValue(String attribute, Integer value);
}
