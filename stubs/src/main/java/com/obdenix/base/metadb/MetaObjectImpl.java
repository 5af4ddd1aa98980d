/*
 * Stand-in for MetaDB (not served by any registry): an entity's object, a case-insensitive map
 * whose id is the OBJID attribute; enum attributes hold enum items.
 */
package com.obdenix.base.metadb;

import com.obdenix.base.enumsupport.AbstractEnumItem;

import java.util.TreeMap;

public class MetaObjectImpl extends TreeMap<String, Object> implements IMetaObjectImpl {

	private final transient IEntity entity;

	public MetaObjectImpl(IEntity entity) {
		super(String.CASE_INSENSITIVE_ORDER);
		this.entity = entity;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public int getId() {
		Object _id = get("objid");
		return _id instanceof Number ? ((Number) _id).intValue() : 0;
	}

	@Override
	public void setId(int id) {
		put("objid", id);
	}

	@Override
	public void setEnumValue(String attribute, Integer value) {
		put(attribute, value == null ? null : AbstractEnumItem.getEnumItem(entity.getEnumClass(attribute), value));
	}
}
