/*
 * Stand-in for MetaDB (not served by any registry): an entity read from the table's columns and
 * the entity definitions resource (NAME=object class, NAME.Attribute=enum item class).
 */
package com.obdenix.base.metadb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class MetaEntity implements IEntity {

	private final String name;
	private final List<String> attributes = new ArrayList<String>();
	private final Properties definitions;

	MetaEntity(String name, Connection connection, Properties definitions) throws SQLException {
		this.name = name;
		this.definitions = definitions;
		try (ResultSet _rs = connection.getMetaData().getColumns(null, null, name, null)) {
			while (_rs.next()) {
				attributes.add(_rs.getString("COLUMN_NAME"));
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getAttributes() {
		return attributes;
	}

	@Override
	public Class getEnumClass(String attribute) {
		for (String _key : definitions.stringPropertyNames()) {
			if (_key.equalsIgnoreCase(name + "." + attribute)) {
				return load(definitions.getProperty(_key));
			}
		}
		return null;
	}

	@Override
	public IMetaObjectImpl newObject() {
		String _class = definitions.getProperty(name);
		if (_class == null) {
			return new MetaObjectImpl(this);
		}
		try {
			return (IMetaObjectImpl) load(_class).getConstructor(IEntity.class).newInstance(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class load(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
