package com.obdenix.managerframework.dict.common.entity;

import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

/**
 * 字典目录的接口
 */
public interface IDictionaryCatalog {
	/**
	 * 获取唯一键值
	 */
	Integer getKey();
	
	/**
	 * 获取标题
	 */
	String getCaption();
	
	/**
	 * 获取可修改标识
	 */
	DictionaryModifyFlag getCanModify();
	
}
