/*
 * Stand-in for MetaDB, the base library's ORM (not served by any registry): an entity is a table.
 */
package com.obdenix.base.metadb;

import java.util.List;

public interface IEntity {

	/** The entity's name, which is its table's name. */
	String getName();

	/** The table's columns. */
	List<String> getAttributes();

	/** The enum item class that the attribute holds, or null. */
	Class getEnumClass(String attribute);

	/** A new empty object of the class that the entity definitions name. */
	IMetaObjectImpl newObject();
}
