/*
 * Stand-in for MetaDB (not served by any registry): a query run over JDBC.
 */
package com.obdenix.base.metadb;

import com.obdenix.base.enumsupport.AbstractEnumItem;
import com.obdenix.base.metadb.query.IMetaDBQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MetaDBQuery implements IMetaDBQuery {

	private final IEntity entity;
	private final String sql;
	private Map parameters = new HashMap();
	private String orderBy;

	MetaDBQuery(IEntity entity, String sql) {
		this.entity = entity;
		this.sql = sql;
	}

	@Override
	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	@Override
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	@Override
	public List getResult() {
		String _sql = orderBy == null || orderBy.isBlank() ? sql : sql + " order by " + orderBy;
		try (PreparedStatement _ps = prepare(_sql, parameters); ResultSet _rs = _ps.executeQuery()) {
			ResultSetMetaData _md = _rs.getMetaData();
			List _result = new ArrayList();
			while (_rs.next()) {
				Map<String, Object> _row = entity == null ? new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER)
						: entity.newObject();
				for (int i = 1; i <= _md.getColumnCount(); i++) {
					String _name = _md.getColumnLabel(i).toLowerCase();
					Object _value = _rs.getObject(i);
					Class _enum = entity == null ? null : entity.getEnumClass(_name);
					_row.put(_name, _enum != null && _value != null
							? AbstractEnumItem.getEnumItem(_enum, ((Number) _value).intValue()) : _value);
				}
				_result.add(_row);
			}
			return _result;
		} catch (SQLException e) {
			throw new IllegalStateException("MetaDB: " + _sql, e);
		}
	}

	@Override
	public int getResultCount() {
		String _sql = "select count(*) from (" + sql + ") q";
		try (PreparedStatement _ps = prepare(_sql, parameters); ResultSet _rs = _ps.executeQuery()) {
			_rs.next();
			return _rs.getInt(1);
		} catch (SQLException e) {
			throw new IllegalStateException("MetaDB: " + _sql, e);
		}
	}

	/** Prepares sql with its :name parameters (outside quotes) replaced by their values. */
	static PreparedStatement prepare(String sql, Map parameters) throws SQLException {
		StringBuilder _sql = new StringBuilder();
		List<Object> _values = new ArrayList<Object>();
		boolean _quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			_quoted ^= c == '\'';
			if (!_quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j))) {
					j++;
				}
				_values.add(parameters.get(sql.substring(i + 1, j)));
				_sql.append('?');
				i = j - 1;
			} else {
				_sql.append(c);
			}
		}
		PreparedStatement _ps = MetaDBContextFactory.getInstance().getConnection().prepareStatement(_sql.toString());
		for (int i = 0; i < _values.size(); i++) {
			Object _value = _values.get(i);
			_ps.setObject(i + 1, _value instanceof AbstractEnumItem ? ((AbstractEnumItem) _value).getEnumItemValue() : _value);
		}
		return _ps;
	}
}
