/*
 * Stand-in for MetaDB (not served by any registry): an object is a map of attribute to value,
 * with case-insensitive keys.
 */
package com.obdenix.base.metadb;

import java.util.Map;

public interface IMetaObject extends Map<String, Object> {

	int getId();
}
