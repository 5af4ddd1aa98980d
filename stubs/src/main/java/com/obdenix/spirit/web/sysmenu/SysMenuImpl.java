/*
 * Stand-in for the web framework's system menu (not served by any registry): a row of SPRT_SYSMENU.
 */
package com.obdenix.spirit.web.sysmenu;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaObjectImpl;

public class SysMenuImpl extends MetaObjectImpl implements ISysMenu {

	public SysMenuImpl() {
		this(MetaDBContextFactory.getInstance().getEntity(ENTITY_NAME));
	}

	public SysMenuImpl(IEntity entity) {
		super(entity);
	}

	@Override
	public Integer getParentId() {
		return (Integer) get("ParentId");
	}

	@Override
	public void setParentId(Integer parentId) {
		put("ParentId", parentId);
	}

	@Override
	public String getName() {
		return (String) get("Name");
	}

	@Override
	public void setName(String name) {
		put("Name", name);
	}

	@Override
	public String getUrl() {
		return (String) get("Url");
	}

	@Override
	public void setUrl(String url) {
		put("Url", url);
	}

	@Override
	public String getDescription() {
		return (String) get("Description");
	}

	@Override
	public void setDescription(String description) {
		put("Description", description);
	}

	@Override
	public int getOrd() {
		Object _ord = get("Ord");
		return _ord == null ? 0 : ((Number) _ord).intValue();
	}

	@Override
	public void setOrd(int ord) {
		put("Ord", ord);
	}

	@Override
	public void setSysCode(String sysCode) {
		put("SysCode", sysCode);
	}
}
