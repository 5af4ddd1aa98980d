/*
 * Checks DictionaryContext against rows written straight into the DICTIONARY table: catalog and
 * item lookups, the exceptions for unknown keys, and that a newly saved item shows up. Each test
 * starts from the same data built in setUp. saveItem is also used by other tests to build their
 * dictionaries.
 */
package com.obdenix.managerframework.dict.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.dict.common.entity.DictionaryMOItemImpl;
import com.obdenix.managerframework.dict.common.entity.IDictionaryCatalog;
import com.obdenix.managerframework.dict.common.entity.IDictionaryItem;
import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;
import com.obdenix.managerframework.dict.common.exception.DictionaryException;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DictionaryContextTest {

	/**
	 * The singleton context is shared by all tests, so each test relies on it reflecting the table
	 * as setUp leaves it.
	 */
	private final DictionaryContext context = DictionaryContext.getInstance();

	/** Saves a DICTIONARY row; a catalog is the row whose value is '#'. */
	public static void saveItem(int key, String value, String caption, DictionaryModifyFlag flag) {
		DictionaryMOItemImpl _item = new DictionaryMOItemImpl();
		_item.setKey(key);
		// KeyNo is stored with the same number as the key.
		_item.put("KeyNo", key);
		_item.setValue(value);
		_item.setCaption(caption);
		_item.setCanModify(flag);
		new MetaDBTemplate().save(_item);
	}

	@Before
	public void setUp() {
		// Catalog 1 gets items 1 and 2, and read-only catalog 2 gets no items.
		new MetaDBTemplate().execute("delete from DICTIONARY", Collections.emptyMap());
		saveItem(1, "#", "性别", DictionaryModifyFlag.CAN_MODIFY);
		saveItem(1, "1", "男", DictionaryModifyFlag.CAN_MODIFY);
		saveItem(1, "2", "女", DictionaryModifyFlag.CAN_MODIFY);
		saveItem(2, "#", "状态", DictionaryModifyFlag.READ_ONLY);
	}

	@Test
	public void readsCatalogsAndItems() {
		List<IDictionaryCatalog> _catalogs = context.getDictionaryCatalogs();
		// The two '#' rows are the catalogs, in key order.
		assertEquals(2, _catalogs.size());
		assertEquals("性别", _catalogs.get(0).getCaption());
		assertEquals(DictionaryModifyFlag.READ_ONLY, context.getDictionaryCatalog(2).getCanModify());
		List<IDictionaryItem> _items = context.getDictionaryItems(1);
		// The '#' row of catalog 1 is not counted among its items, which come in value order.
		assertEquals(2, _items.size());
		assertEquals("1", _items.get(0).getValue());
		assertEquals("女", context.getDictionaryItem(1, "2").getCaption());
		assertTrue(context.checkExists(1));
		assertTrue(context.checkExists(1, "1"));
		// checkExists returns false for a missing catalog or value, while the getters throw in the
		// same cases.
		assertFalse(context.checkExists(3));
		assertFalse(context.checkExists(1, "9"));
	}

	@Test
	public void unknownCatalogAndValueThrow() {
		try {
			context.getDictionaryItems(3);
			fail();
		} catch (DictionaryException e) {
			// The message carries a code and the catalog key.
			assertEquals("0002: 字典目录[3]不存在", e.getMessage());
		}
		try {
			context.getDictionaryItem(1, "9");
			fail();
		} catch (DictionaryException e) {
			assertEquals("0003: 字典目录[1]中不存在值[9]", e.getMessage());
		}
	}

	@Test
	public void savedItemReloadsTheCache() {
		// This read happens before the save, so the lookup after it shows the context picks up the
		// new row.
		assertFalse(context.checkExists(1, "3"));
		saveItem(1, "3", "未知", DictionaryModifyFlag.CAN_MODIFY);
		assertEquals("未知", context.getDictionaryItem(1, "3").getCaption());
	}
}
