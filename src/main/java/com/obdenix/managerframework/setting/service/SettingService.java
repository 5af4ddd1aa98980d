/*
 * Reads and writes SIRM_SETTING rows through one MetaDBTemplate, both as ISetting entities and as
 * raw SQL queries. searchSettings builds its filters from a parameter map and returns the query
 * unrun, so the caller can still set paging or order before executing it.
 */
package com.obdenix.managerframework.setting.service;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.setting.common.api.ISettingSearchService;
import com.obdenix.managerframework.setting.common.api.ISettingService;
import com.obdenix.managerframework.setting.common.entity.ISetting;
import com.obdenix.managerframework.setting.common.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统设置服务，设置在SIRM_SETTING.
 *
 */
public class SettingService implements ISettingService, ISettingSearchService {

	private final MetaDBTemplate template = new MetaDBTemplate();

	private static IEntity entity() {
		return MetaDBContextFactory.getInstance().getEntity(ISetting.ENTITY_NAME);
	}

	@Override
	public List<Map> findSettingModule() {
		// Each row is a map holding the one MODULE column, one row per distinct module in name
		// order.
		return template.createSqlQuery("select distinct MODULE from SIRM_SETTING order by MODULE").getResult();
	}

	@Override
	public void saveSeting(ISetting setting) {
		template.save(setting);
	}

	@Override
	public void delSettingByObjid(String objid) {
		// objid must be decimal text, or NumberFormatException is thrown before any delete.
		template.delete(entity(), Integer.parseInt(objid));
	}

	@Override
	public ISetting getSettingById(int objid) {
		return (ISetting) template.get(entity(), objid);
	}

	@Override
	public IMetaDBQuery searchSettings(Map params) {
		// The 1=1 lets each optional filter start with "and"; null or blank values add no filter.
		StringBuilder _sql = new StringBuilder("select t.* from SIRM_SETTING t where 1=1");
		Map _params = new HashMap();
		String _module = StringUtil.safeToString(params.get("module"), "");
		String _name = StringUtil.safeToString(params.get("name"), "");
		if (!StringUtil.isBlank(_module)) {
			_sql.append(" and t.MODULE=:module");
			_params.put("module", _module);
		}
		if (!StringUtil.isBlank(_name)) {
			// Name matches anywhere, since % is added on both sides: "mail" finds
			// "smtp.mail.host". Module must match exactly.
			_sql.append(" and t.NAME like :name");
			_params.put("name", "%" + _name + "%");
		}
		IMetaDBQuery _query = template.createSqlQuery(_sql.toString());
		_query.setParameters(_params);
		return _query;
	}
}
