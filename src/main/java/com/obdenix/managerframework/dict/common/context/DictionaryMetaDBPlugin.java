/*
 * Keeps two in-memory id indexes of the dictionary table and plugs them into the MetaDB cache.
 * Rows whose Value is '#' are catalog headers; all other rows are items tied to a catalog by Key.
 * initData rebuilds both maps; it runs on reloadAll and after each committed transaction reported
 * to the event listener. The getters hand out the cached maps only while the global VALIDATE flag
 * is set and a load has finished; otherwise they query the database on every call.
 */
package com.obdenix.managerframework.dict.common.context;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.cache.IMetaDBCacheContext;
import com.obdenix.base.metadb.cache.ObjectOperateType;
import com.obdenix.base.metadb.cache.plugin.IMetaDBCachePlugin;
import com.obdenix.base.metadb.cache.plugin.IMetaDBCachePluginEventListener;
import com.obdenix.base.metadb.cache.plugin.IMetaDBCachePluginStatus;
import com.obdenix.managerframework.dict.common.entity.IDictionaryMOItem;
import com.obdenix.managerframework.dict.common.exception.DictionaryException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class DictionaryMetaDBPlugin implements IMetaDBCachePlugin {

    /**
     * Static, so the loaded state is shared by every plugin instance, while the maps themselves
     * belong to each instance.
     */
    private static final AtomicBoolean INITED = new AtomicBoolean(false);
    private static final Logger LOGGER = Logger.getLogger(DictionaryMetaDBPlugin.class);

    /**
     * Maps a catalog key to a TreeMap from item Value to object id.
     */
    private Map dataMap;
    /**
     * Maps a catalog key to the object id of its catalog row.
     */
    private Map catalogMap;

    private IMetaDBCacheContext context;

    private IMetaDBCachePluginEventListener listener = new PluginEventListener();

    public void initData() {
        synchronized (this) {
            // 装载期间标记为未初始化,装载完成后再标记为已初始化
            INITED.compareAndSet(true, false);
            if(LOGGER.isInfoEnabled()) {
                LOGGER.info("开始装载数据字典数据");
            }
            dataMap = loadDataMap();
            catalogMap = loadCatalogMap();
            if(LOGGER.isInfoEnabled()) {
                LOGGER.info("装载数据字典数据成功");
            }
            // Set only after both maps are assigned; if a load throws, the flag stays false and
            // the getters keep reading the database.
            INITED.compareAndSet(false, true);
        }
    }

    private Map loadDataMap () {
        MetaDBContextFactory factory = MetaDBContextFactory.getInstance();
        MetaDBTemplate context = new MetaDBTemplate();
        Map _dataMap = new TreeMap();
        try {
            IEntity entity = factory.getEntity(IDictionaryMOItem.ENTITY_NAME);
            // Catalog rows are read first in KeyNo order, then one query per catalog fetches its
            // items ordered by Value.
            List catalogs = context.query(entity, "Value='#' order by KeyNo", Collections.EMPTY_MAP);
            Iterator iter = catalogs.iterator();
            while (iter.hasNext()) {
                IDictionaryMOItem item = (IDictionaryMOItem) iter.next();
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("准备装载字典目录[" + item.getKey() + "]");
                }
                List datas = context.query(entity, "Value<>'#' and Key=" + item.getKey() + " order by Value", Collections.EMPTY_MAP);
                Map itemDataMap = new TreeMap();
                Iterator itemIter = datas.iterator();
                while (itemIter.hasNext()) {
                    IDictionaryMOItem dataItem = (IDictionaryMOItem) itemIter.next();
                    // A repeated Value within one catalog overwrites the earlier entry, so only
                    // one id per value is kept.
                    itemDataMap.put(dataItem.getValue(), new Integer(dataItem.getId()));
                }
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("装载字典目录[" + item.getKey() + "]完成");
                }
                // Every catalog gets an entry even with no items, which is what lets
                // checkExists(int) see empty catalogs.
                _dataMap.put(item.getKey(), itemDataMap);
            }
        }catch(Exception ex) {
            // A failure in any query is wrapped as error 0001 and the partly built map is
            // discarded.
            throw new DictionaryException("0001", ex);
        }
        return _dataMap;
    }

    private Map loadCatalogMap () {
        Map _catalogMap = new TreeMap();
        try {

            // Runs the same catalog query as loadDataMap, but looks the entity up by name instead
            // of passing an IEntity.
            List catalogs = new MetaDBTemplate().query(IDictionaryMOItem.ENTITY_NAME, "Value='#' order by KeyNo", Collections.EMPTY_MAP);
            Iterator iter = catalogs.iterator();
            while (iter.hasNext()) {
                IDictionaryMOItem item = (IDictionaryMOItem) iter.next();
                _catalogMap.put(item.getKey(), new Integer(item.getId()));
            }
        }catch(Exception ex) {
            throw new DictionaryException("0001", ex);
        }
        return _catalogMap;
    }

    public void saveCacheStatus() {

    }

    public void reloadAll() {
        initData();
    }

    public void setCacheContext(IMetaDBCacheContext cacheContext) {
        this.context = cacheContext;
    }

    public String[] getCachedEntityNames() {
        return new String[] {IDictionaryMOItem.ENTITY_NAME};
    }

    public IMetaDBCachePluginEventListener getEventListener() {
        return this.listener;
    }

    public IMetaDBCachePluginStatus getStatus() {
        return null;
    }

    public void emptyPlugin() {
        // Drops the cached data; with INITED false the getters fall back to database reads until
        // initData runs again.
        INITED.compareAndSet(true, false);
        dataMap = new HashMap();
        catalogMap = new HashMap();
    }

    public IMetaDBCacheContext getContext() {
        return this.context;
    }

    public Map getDataMap() {
        if (!isCanUsePluginCache())
            return loadDataMap();
        return dataMap;
    }

    public Map getCatalogMap() {
        if (!isCanUsePluginCache())
            return loadCatalogMap();
        return catalogMap;
    }

    /**
     * Both the global VALIDATE switch and a finished load are required. If either is false, every
     * getter call runs a full reload, which for getDataMap means one catalog query plus one query
     * per catalog.
     */
    private boolean isCanUsePluginCache() {
        return IMetaDBCachePlugin.VALIDATE.get() && INITED.get();
    }

    private class PluginEventListener implements IMetaDBCachePluginEventListener {

        /**
         * The entity, id and operation arrays are ignored: any commit reported to this listener
         * triggers a full rebuild of both maps.
         */
        public void afterTransactionCommit(IEntity[] iEntities, int[] ints, ObjectOperateType[] objectOperateTypes) {
            initData();
        }
    }
}
