/*
 * Stand-in for MetaDB's cache plugin (not served by any registry).
 */
package com.obdenix.base.metadb.cache.plugin;

import com.obdenix.base.metadb.cache.IMetaDBCacheContext;

import java.util.concurrent.atomic.AtomicBoolean;

public interface IMetaDBCachePlugin {

	/** True while the cache context runs. */
	AtomicBoolean VALIDATE = new AtomicBoolean(false);

	void initData();

	void setCacheContext(IMetaDBCacheContext cacheContext);

	String[] getCachedEntityNames();

	IMetaDBCachePluginEventListener getEventListener();
}
