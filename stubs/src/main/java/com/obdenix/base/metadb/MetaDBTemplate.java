/*
 * Stand-in for MetaDB's template (not served by any registry): reads, queries, saves and deletes
 * entity objects over JDBC; after a save or delete the cache context tells the plugins.
 */
package com.obdenix.base.metadb;

import com.obdenix.base.metadb.cache.ObjectOperateType;
import com.obdenix.base.metadb.query.IMetaDBQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetaDBTemplate {

	/** The entity's object with that id, or null. */
	public IMetaObject get(IEntity entity, int id) {
		List _list = query(entity, "objid=:objid", Collections.singletonMap("objid", id));
		return _list.isEmpty() ? null : (IMetaObject) _list.get(0);
	}

	/** The entity's objects of select * from TABLE where condition. */
	public List query(IEntity entity, String condition, Map params) {
		IMetaDBQuery _query = createQuery(entity, condition);
		_query.setParameters(params);
		return _query.getResult();
	}

	public List query(String entityName, String condition, Map params) {
		return query(MetaDBContextFactory.getInstance().getEntity(entityName), condition, params);
	}

	/** A query of the entity's objects of select * from TABLE where condition. */
	public IMetaDBQuery createQuery(IEntity entity, String condition) {
		return new MetaDBQuery(entity, "select * from " + entity.getName() + " where " + condition);
	}

	/** A query whose rows are case-insensitive maps. */
	public IMetaDBQuery createSqlQuery(String sql) {
		return new MetaDBQuery(null, sql);
	}

	/** Inserts the object when its id is 0 (and sets its new id), else updates it. */
	public void save(IMetaObjectImpl object) {
		IEntity _entity = object.getEntity();
		Map<String, Object> _values = new LinkedHashMap<String, Object>();
		for (String _attr : _entity.getAttributes()) {
			if (!"OBJID".equalsIgnoreCase(_attr) && object.containsKey(_attr)) {
				_values.put(_attr, object.get(_attr));
			}
		}
		List<String> _names = new ArrayList<String>(_values.keySet());
		boolean _insert = object.getId() == 0;
		if (!_insert) {
			_names.add(0, "OBJID");
			_values.put("OBJID", object.getId());
		}
		String _sql = (_insert ? "insert into " : "merge into ") + _entity.getName() + " (" + String.join(",", _names)
				+ ") " + (_insert ? "" : "key(OBJID) ") + "values (:" + String.join(",:", _names) + ")";
		try (PreparedStatement _ps = MetaDBQuery.prepare(_sql, _values)) {
			_ps.executeUpdate();
			if (_insert) {
				try (Statement _st = _ps.getConnection().createStatement();
						ResultSet _rs = _st.executeQuery("select max(OBJID) from " + _entity.getName())) {
					_rs.next();
					object.setId(_rs.getInt(1));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("MetaDB: " + _sql, e);
		}
		MetaDBContextFactory.getInstance().getCacheContext().afterCommit(_entity, object.getId(),
				_insert ? ObjectOperateType.INSERT : ObjectOperateType.UPDATE);
	}

	/** Deletes the entity's object with that id. */
	public void delete(IEntity entity, int id) {
		execute("delete from " + entity.getName() + " where OBJID=:objid", Collections.singletonMap("objid", id));
		MetaDBContextFactory.getInstance().getCacheContext().afterCommit(entity, id, ObjectOperateType.DELETE);
	}

	/** Runs an insert, update or delete with :name parameters; gives the rows it touched. */
	public int execute(String sql, Map params) {
		try (PreparedStatement _ps = MetaDBQuery.prepare(sql, params)) {
			return _ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("MetaDB: " + sql, e);
		}
	}
}
