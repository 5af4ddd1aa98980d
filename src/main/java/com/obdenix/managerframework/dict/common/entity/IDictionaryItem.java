package com.obdenix.managerframework.dict.common.entity;

import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

/**
 * 字典数据的接口。
 */
public interface IDictionaryItem {
	
	/**
	 * 获取唯一键值
	 */
	Integer getKey();
	
	/**
	 * 获取值
	 */
	String getValue();
	
	/**
	 * 获取标题
	 */
	String getCaption();
	
	/**
	 * 获取可修改标识
	 */
	DictionaryModifyFlag getCanModify();
	

}
