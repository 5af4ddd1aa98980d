package com.obdenix.managerframework.dict.common.entity;

import com.obdenix.base.metadb.IMetaObjectImpl;
import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

/**
 * 字典数据的接口。
 */
public interface IDictionaryMOItem extends IMetaObjectImpl, IDictionaryItem, IDictionaryCatalog{

	/**
	 * 映射实体的名字
	 */
	static final String ENTITY_NAME = "DICTIONARY";
	
	/**
	 * 设置 值
	 * @param value
	 */
	void setValue(String value);
	
	/**
	 * 设置标题
	 * @param caption
	 */
	void setCaption(String caption);
	
	/**
	 * 设置可修改标识
	 * @param canModify
	 */
	void setCanModify(DictionaryModifyFlag canModify);
	
	/**
	 * 设置唯一键
	 * @param key
	 */
	void setKey(Integer key);
	
	/**
	 * 设置可修改标识
	 * @param value
	 */
	void setCanModifyEnumValue(Integer value);
	
}
