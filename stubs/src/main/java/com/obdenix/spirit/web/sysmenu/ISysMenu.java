/*
 * Stand-in for the web framework's system menu (not served by any registry): a row of SPRT_SYSMENU.
 */
package com.obdenix.spirit.web.sysmenu;

import com.obdenix.base.metadb.IMetaObjectImpl;

public interface ISysMenu extends IMetaObjectImpl {

	String ENTITY_NAME = "SPRT_SYSMENU";

	Integer getParentId();

	void setParentId(Integer parentId);

	String getName();

	void setName(String name);

	String getUrl();

	void setUrl(String url);

	String getDescription();

	void setDescription(String description);

	int getOrd();

	void setOrd(int ord);

	void setSysCode(String sysCode);
}
