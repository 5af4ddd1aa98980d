/*
 * Stand-in for the web framework's query helper (not served by any registry).
 */
package com.obdenix.spirit.webcontrol.utils;

import java.util.Map;

public class QueryUtils {

	/** Appends " and column in (:p0, :p1, ...)" to sql and puts the values as those parameters. */
	public static void buildIn(String column, Object[] values, StringBuilder sql, Map params) {
		sql.append(" and ").append(column).append(" in (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i > 0 ? ", " : "").append(":p").append(i);
			params.put("p" + i, values[i]);
		}
		sql.append(")");
	}
}
