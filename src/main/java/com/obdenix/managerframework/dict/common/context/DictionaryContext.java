/*
 * Serves dictionary lookups from one lazily built instance, where a catalog is found by an integer
 * key and an item by its string value within a catalog. Each lookup asks DictionaryMetaDBPlugin
 * for an id map, then loads the full object by id through MetaDBTemplate, using the dictionary
 * entity resolved in init. One map goes from catalog key to a map of item value to object id, the
 * other from catalog key to the catalog's object id. The plugin decides whether those maps come
 * from its cache or from a fresh database read.
 */
package com.obdenix.managerframework.dict.common.context;

import com.obdenix.base.metadb.IEntity;
import com.obdenix.base.metadb.MetaDBContextFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.dict.common.entity.IDictionaryCatalog;
import com.obdenix.managerframework.dict.common.entity.IDictionaryItem;
import com.obdenix.managerframework.dict.common.entity.IDictionaryMOItem;
import com.obdenix.managerframework.dict.common.exception.DictionaryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 字典上下文
 *
 */
public class DictionaryContext {

    /**
     * 单例实例
     */
    private static DictionaryContext instance;

    private DictionaryMetaDBPlugin plugin;

    /**
     * 字典实体
     */
    private IEntity dictEntity;

    /**
     * Synchronized so that only one instance is built and init runs once before any caller gets
     * it; until init finishes, plugin and dictEntity are still null.
     */
    public static synchronized DictionaryContext getInstance() {
        if (instance == null) {
            instance = new DictionaryContext();
            instance.init();
        }
        return instance;
    }

    /**
     * 获取某个目录下所有字典项
     *
     * @param key 目录键值
     * @return 字典项列表
     */
    public List getDictionaryItems(int key) throws DictionaryException {
        Integer intKey = new Integer(key);
        // The data map is keyed by Integer catalog keys, so the int is boxed before the lookup; an
        // unknown catalog raises error 0002 carrying that key.
        TreeMap itemMap = (TreeMap) plugin.getDataMap().get(intKey);
        if (itemMap == null)
            throw new DictionaryException("0002",
                    new Object[]{intKey});
        List ret = new ArrayList();
        // The inner map is a TreeMap keyed by Value, so items come back in ascending string order
        // of Value: values "10" and "2" return "10" first. Each id then costs a separate get.
        Iterator iter = itemMap.values().iterator();
        while (iter.hasNext()) {
            int objId = ((Integer) iter.next()).intValue();
            ret.add(new MetaDBTemplate().get(dictEntity, objId));
        }
        return ret;

    }

    /**
     * 获取指定的字典目录
     *
     * @param key 目录键值
     * @return 字典目录
     */
    public IDictionaryCatalog getDictionaryCatalog(int key)
            throws DictionaryException {
        Integer intKey = new Integer(key);
        // Catalogs live in the separate catalog map, which holds a single object id per key rather
        // than a map of items.
        Integer objid = (Integer) plugin.getCatalogMap().get(intKey);
        if (objid == null)
            throw new DictionaryException("0002",
                    new Object[]{intKey});
        return (IDictionaryCatalog) new MetaDBTemplate().get(dictEntity,
                objid.intValue());
    }

    /**
     * 返回所有字典目录的列表。
     *
     * @return 字典目录集合。
     */
    public List getDictionaryCatalogs() {
        List ret = new ArrayList();
        // Catalogs come back in ascending numeric key order because the catalog map is built as a
        // TreeMap with Integer keys.
        TreeMap map = (TreeMap)plugin.getCatalogMap();
        Iterator iter = map.values().iterator();
        while(iter.hasNext()) {
            int objId = ((Integer)iter.next()).intValue();
            ret.add(new MetaDBTemplate().get(dictEntity, objId));
        }
        return ret;
    }

    /**
     * 获取某项字典
     *
     * @param key   目录键值
     * @param value 值
     * @return 字典项
     * @throws DictionaryException
     */
    public IDictionaryItem getDictionaryItem(int key, String value)
            throws DictionaryException {
        Integer intKey = new Integer(key);
        TreeMap itemMap = (TreeMap) plugin.getDataMap().get(intKey);
        if (itemMap == null)
            throw new DictionaryException("0002",
                    new Object[]{intKey});
        // This is a two-level lookup: a missing catalog gives 0002, and a catalog that lacks this
        // value gives 0003 with both the key and the value.
        Integer objId = (Integer) itemMap.get(value);
        if (objId == null)
            throw new DictionaryException("0003",
                    new Object[]{intKey, value});
        return (IDictionaryItem) new MetaDBTemplate().get(dictEntity,
                objId.intValue());
    }

    /**
     * 校验某项是否存在
     *
     * @param key   数字
     * @param value 值{code}
     * @return true为存在  false为不存在
     */
    public boolean checkExists(int key, String value) {
        Integer intKey = new Integer(key);
        TreeMap itemMap = (TreeMap) plugin.getDataMap().get(intKey);
        // An unknown catalog yields false here instead of the exception getDictionaryItem throws.
        if (itemMap == null || !itemMap.containsKey(value)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 校验某一目录是否存在
     *
     * @param key 数字
     * @return true为存在  false为不存在
     */
    public boolean checkExists(int key) {
        Integer intKey = new Integer(key);
        // Existence is judged from the data map, which gets an entry for every catalog row even
        // when it has no items, so an empty catalog still counts as existing.
        TreeMap itemMap = (TreeMap) plugin.getDataMap().get(intKey);
        if (itemMap == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化字典上下文
     *
     */
    private void init() {
        // 初始化
        plugin = new DictionaryMetaDBPlugin();
        // 注册缓存插件
        if(MetaDBContextFactory.getInstance().getCacheContext()!=null){
            // With no cache context the plugin is not registered, so it receives no reload or
            // commit events from the cache.
            MetaDBContextFactory.getInstance().getCacheContext()
                    .registCachePlugin(plugin);
        }
        // Catalogs and items share this one entity, so every get in this class uses the same
        // handle.
        dictEntity = MetaDBContextFactory.getInstance().getEntity(IDictionaryMOItem.ENTITY_NAME);
    }

    public DictionaryMetaDBPlugin getPlugin() {
        return plugin;
    }

}
