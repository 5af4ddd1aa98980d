/*
 * Stand-in for MetaDB's cache context (not served by any registry): registered plugins are
 * loaded at once and their listeners told after each save or delete of an entity they cache.
 */
package com.obdenix.base.metadb.cache;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.cache.plugin.IMetaDBCachePlugin;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IMetaDBCacheContext {

	void registCachePlugin(IMetaDBCachePlugin plugin);

	/** Tells the plugins that cache the entity that an object of it was committed. */
	void afterCommit(IEntity entity, int id, ObjectOperateType type);

	class Default implements IMetaDBCacheContext {

		private final List<IMetaDBCachePlugin> plugins = new CopyOnWriteArrayList<IMetaDBCachePlugin>();

		public Default() {
			IMetaDBCachePlugin.VALIDATE.set(true);
		}

		@Override
		public void registCachePlugin(IMetaDBCachePlugin plugin) {
			plugin.setCacheContext(this);
			plugin.initData();
			plugins.add(plugin);
		}

		@Override
		public void afterCommit(IEntity entity, int id, ObjectOperateType type) {
			for (IMetaDBCachePlugin _plugin : plugins) {
				if (Arrays.stream(_plugin.getCachedEntityNames()).anyMatch(entity.getName()::equalsIgnoreCase)) {
					_plugin.getEventListener().afterTransactionCommit(new IEntity[] {entity}, new int[] {id},
							new ObjectOperateType[] {type});
				}
			}
		}
	}
}
