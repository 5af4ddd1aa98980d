/*
 * Implements the dictionary row on top of MetaObjectImpl, mapping each typed getter and setter to
 * the named field Value, Caption, CanModify or Key of the underlying meta object. The no-arg
 * constructor resolves the entity by ENTITY_NAME from the MetaDB context, so one class serves both
 * catalog and item rows.
 */
package com.obdenix.managerframework.dict.common.entity;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;
import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

public class DictionaryMOItemImpl extends MetaObjectImpl implements IDictionaryMOItem {
	public DictionaryMOItemImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public DictionaryMOItemImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public String getValue() {
		return (String) get("Value");
	}

	@Override
	public void setValue(String value) {
		put("Value", value);
	}

	@Override
	public String getCaption() {
		return (String) get("Caption");
	}

	@Override
	public void setCaption(String value) {
		put("Caption", value);

	}

	@Override
	public DictionaryModifyFlag getCanModify() {
		return (DictionaryModifyFlag) get("CanModify");
	}

	@Override
	public void setCanModifyEnumValue(Integer value) {
		// Stores CanModify from its numeric value through setEnumValue, as an alternative to
		// passing a flag object.
		setEnumValue("CanModify", value);
	}

	@Override
	public void setCanModify(DictionaryModifyFlag value) {
		put("CanModify", value);
	}

	@Override
	public Integer getKey() {
		return (Integer) get("Key");
	}

	@Override
	public void setKey(Integer value) {
		put("Key", value);
	}
}
