/*
 * Stand-in for MetaDB's cache plugin status (not served by any registry).
 */
package com.obdenix.base.metadb.cache.plugin;

public interface IMetaDBCachePluginStatus {
}
