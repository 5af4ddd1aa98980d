package com.obdenix.managerframework.base;

import com.obdenix.base.metadb.MetaDBTemplate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters and emptied tables for the tests.
 */
public class TestData {

	/** A parameter map of key, value, key, value ... */
	public static Map<String, String> params(String... keyValues) {
		Map<String, String> _params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Needs an even count; an odd one throws ArrayIndexOutOfBoundsException on the last
			// key.
			_params.put(keyValues[i], keyValues[i + 1]);
		}
		return _params;
	}

	public static void clear(String... tables) {
		for (String _table : tables) {
			// Deletes every row, table by table in the order given.
			new MetaDBTemplate().execute("delete from " + _table, Collections.emptyMap());
		}
	}
}
