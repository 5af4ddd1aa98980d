/*
 * Stand-in for MetaDB's cache plugin listener (not served by any registry).
 */
package com.obdenix.base.metadb.cache.plugin;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.cache.ObjectOperateType;

public interface IMetaDBCachePluginEventListener {

	void afterTransactionCommit(IEntity[] entities, int[] ids, ObjectOperateType[] types);
}
