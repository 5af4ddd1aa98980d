/*
 * Stand-in for MetaDB's query (not served by any registry): an SQL query with :name parameters.
 */
package com.obdenix.base.metadb.query;

import java.util.List;
import java.util.Map;

public interface IMetaDBQuery {

	/** Case-insensitive row maps, or the entity's objects when made for an entity. */
	List getResult();

	int getResultCount();

	void setParameters(Map parameters);

	/** An order by clause appended to the query, as the table control asks for it. */
	void setOrderBy(String orderBy);
}
